/*
 * Wraps a single OwnBean.RoomBean. room is null until setRoom is called, so readers must handle
 * the case where no room is set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;

/**
 * 房主自己的房间
 *
 */

public class SelfOwnerVoiceRoomBean {
    private OwnBean.RoomBean room;

    public void setRoom(OwnBean.RoomBean room) {
        this.room = room;
    }

    public OwnBean.RoomBean getRoom() {
        return room;
    }
}
