/*
 * Read-only holder of a room list; each room exposes only its long column id, 0 when unfilled.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import java.util.List;

/**
 * Rooms, each tagged with the id of its column.
 */
public class ListV2Bean {
    private List<RoomBean> rooms;

    public List<RoomBean> getRooms() {
        return rooms;
    }

    public static class RoomBean {
        private long column;

        public long getColumn() {
            return column;
        }
    }
}
