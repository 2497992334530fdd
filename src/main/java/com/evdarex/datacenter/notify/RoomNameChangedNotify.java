/*
 * Pairs BaseNotify with a nested holder carrying the room's new name as a string, null until
 * setName runs.
 */
package com.evdarex.datacenter.notify;

/**
 * The room's name changed (4029).
 */
public class RoomNameChangedNotify extends BaseNotify<RoomNameChangedNotify.RoomNameChangedData> {
    public static class RoomNameChangedData {
        //房间名
        private String name;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
