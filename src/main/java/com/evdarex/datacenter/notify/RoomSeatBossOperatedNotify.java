/*
 * Holds the data of a seat boss operation: the user who acted, the seat index, and whether boss
 * was set or cancelled. The type values are two int constants grouped by an IntDef.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间座位老板操作通知
 */
public class RoomSeatBossOperatedNotify extends BaseNotify<RoomSeatBossOperatedNotify.RoomSeatBossOperatedData> {
    public static class RoomSeatBossOperatedData {
        public static final int TYPE_SET = 0;// 设置老板
        public static final int TYPE_CANCEL = 1;// 取消老板

        /**
         * Lint checks this set only at build time. At runtime any int is stored, and an unset type
         * is 0, which is TYPE_SET.
         */
        @IntDef({TYPE_SET, TYPE_CANCEL})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser operator;
        /**
         * A plain int with no range check here, so callers decide what counts as a valid seat.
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

        public void setType(@RoomSeatBossOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomSeatBossOperatedData.Type
        int getType() {
            return type;
        }
    }
}
