/*
 * Holds the data of a user standing up from a seat: the seat index and the user. The index is 0
 * and the user null until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 房间座位站起通知
 */
public class RoomSeatStandUpNotify extends BaseNotify<RoomSeatStandUpNotify.RoomSeatStandUpData> {
    public static class RoomSeatStandUpData {
        private int seat;
        private TUser user;

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getSeat() {
            return seat;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }
    }
}
