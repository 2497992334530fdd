/*
 * Holds the data of a seat score change: the user involved and a long amount, which is 0 until
 * set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 房间座位积分变化通知
 */
public class RoomSeatScoreChangedNotify extends BaseNotify<RoomSeatScoreChangedNotify.RoomSeatScoreChangedData> {
    public static class RoomSeatScoreChangedData {
        private TUser user;
        private long amount;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getAmount() {
            return amount;
        }
    }
}
