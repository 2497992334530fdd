/*
 * Read-only holder of the own rooms; each entry gives the room id and the owner's id, both 0 if
 * the reply leaves them out.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import java.util.List;

/**
 * Rooms of the own user.
 */
public class OwnBean {
    private List<RoomBean> rooms;

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public static class RoomBean {
        private long id;
        private long ownerId;

        public long getId() {
            return id;
        }

        public long getOwnerId() {
            return ownerId;
        }
    }
}
