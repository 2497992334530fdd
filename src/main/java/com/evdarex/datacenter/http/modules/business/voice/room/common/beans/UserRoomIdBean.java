/*
 * Read-only array of entries, null if never filled.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

/**
 * The room each asked user is in; roomId is null when the user is in no room.
 */
public class UserRoomIdBean {
    private RoomIdBean[] roomIds;

    public RoomIdBean[] getRoomIds() {
        return roomIds;
    }

    public static class RoomIdBean {
        /**
         * Boxed so that absence is null, distinct from 0; unboxing it into a long without a null
         * check throws NullPointerException.
         */
        private Long roomId;

        public Long getRoomId() {
            return roomId;
        }
    }
}
