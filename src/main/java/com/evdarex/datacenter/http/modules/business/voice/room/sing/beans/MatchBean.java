/*
 * Holds the reply of Api.match: a boxed room id that may be null.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class MatchBean {
    private Long roomId;

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getRoomId() {
        return roomId;
    }
}
