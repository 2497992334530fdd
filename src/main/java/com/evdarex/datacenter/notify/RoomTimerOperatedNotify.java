/*
 * Holds the data of a room timer operation: the user who acted, whether the timer was opened or
 * closed, and an end time. The type is limited by an IntDef over the two constants.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间定时器操作通知
 */
public class RoomTimerOperatedNotify extends BaseNotify<RoomTimerOperatedNotify.RoomTimerOperatedData> {
    public static class RoomTimerOperatedData {
        public static final int TYPE_OPEN = 0;// 开启定时器
        public static final int TYPE_CLOSE = 1;// 关闭定时器

        /**
         * Lint checks this only at build time. An unset type is 0, which reads as TYPE_OPEN.
         */
        @IntDef({TYPE_OPEN, TYPE_CLOSE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser operator;
        private int type;
        /**
         * Boxed Long, so it can be null, unlike the primitive endTime of the time-added
         * notification. Unboxing a null throws.
         */
        private Long endTime;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setType(@RoomTimerOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomTimerOperatedData.Type
        int getType() {
            return type;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public Long getEndTime() {
            return endTime;
        }
    }
}
