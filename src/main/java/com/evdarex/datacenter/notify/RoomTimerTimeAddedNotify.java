/*
 * Holds the data of time being added to a room timer: the user who acted, and the new end time as
 * a primitive long, which is 0 until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 房间定时器增加时间通知
 */
public class RoomTimerTimeAddedNotify extends BaseNotify<RoomTimerTimeAddedNotify.RoomTimerTimeAddedData> {
    public static class RoomTimerTimeAddedData {
        private TUser operator;
        private long endTime;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
