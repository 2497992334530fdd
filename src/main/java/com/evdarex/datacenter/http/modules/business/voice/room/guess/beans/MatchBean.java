/*
 * Room id returned by Api.match, held as a Long so it can be null.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class MatchBean {
    private Long roomId;

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getRoomId() {
        return roomId;
    }
}
