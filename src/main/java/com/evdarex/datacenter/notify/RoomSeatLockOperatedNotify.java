/*
 * Holds the data of a seat lock operation: the user who acted, the seat index, and whether the
 * seat was locked or unlocked. The type is limited by an IntDef over the two constants.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间座位锁定操作通知
 */
public class RoomSeatLockOperatedNotify extends BaseNotify<RoomSeatLockOperatedNotify.RoomSeatLockOperatedData> {
    public static class RoomSeatLockOperatedData {
        public static final int TYPE_LOCK = 0;// 锁定
        public static final int TYPE_UNLOCK = 1;// 解锁

        /**
         * SOURCE retention keeps this check at build time only. A type that was never set reads as
         * 0, which is TYPE_LOCK.
         */
        @IntDef({TYPE_LOCK, TYPE_UNLOCK})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser operator;
        /**
         * No bounds are checked here. The value is stored exactly as given.
         */
        private int seat;
        private int type;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getSeat() {
            return seat;
        }

        public void setType(@RoomSeatLockOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomSeatLockOperatedData.Type
        int getType() {
            return type;
        }
    }
}
