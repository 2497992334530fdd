/*
 * Holds one roomId as a boxed Long, so unlike the primitive ids elsewhere it can be null.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class RecommendBean
{
    private Long roomId;

    public void setRoomId(Long roomId)
    {
        this.roomId = roomId;
    }

    public Long getRoomId()
    {
        return roomId;
    }
}
