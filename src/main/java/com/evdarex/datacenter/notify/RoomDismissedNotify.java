/*
 * Pairs BaseNotify with a nested holder for the long id of the user who dismissed the room, 0
 * until setUserId runs.
 */
package com.evdarex.datacenter.notify;

/**
 * The room was dismissed (4021).
 */
public class RoomDismissedNotify extends BaseNotify<RoomDismissedNotify.RoomDismissedData> {
    public static class RoomDismissedData {
        //解散房间的用户
        private long userId;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }
    }
}
