/*
 * Holds the room id returned by the match request; roomId is a boxed Long, so it stays null until
 * set.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gamecommon.beans;

public class MatchBean {
    /**
     * 匹配到的房间id
     */
    private Long roomId;

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getRoomId() {
        return roomId;
    }
}
