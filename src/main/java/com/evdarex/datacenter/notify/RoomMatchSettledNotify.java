/*
 * Holds the data of a room-match settled notification: one long income, 0 until set.
 */
package com.evdarex.datacenter.notify;

/**
 * 房间配对结算通知
 */
public class RoomMatchSettledNotify extends BaseNotify<RoomMatchSettledNotify.RoomMatchSettledData> {
    public static class RoomMatchSettledData {
        private long income;
        public void setIncome(long income) {
            this.income = income;
        }
        public long getIncome() {
            return income;
        }
    }
}
