/*
 * Holds the data of a public screen operation in a room: the user who acted, and whether the
 * screen was opened or closed. The type is limited by an IntDef over the two constants.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间公屏操作通知
 */
public class RoomPublicScreenOperatedNotify extends BaseNotify<RoomPublicScreenOperatedNotify.RoomPublicScreenOperatedData> {
    public static class RoomPublicScreenOperatedData {
        public static final int TYPE_OPEN = 0;// 开启公屏
        public static final int TYPE_CLOSE = 1;// 关闭公屏

        /**
         * This check exists only at build time because of SOURCE retention. A type that was never
         * set reads as 0, which is TYPE_OPEN, so an empty payload looks like an open.
         */
        @IntDef({TYPE_OPEN, TYPE_CLOSE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser operator;
        private int type;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setType(@RoomPublicScreenOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomPublicScreenOperatedData.Type
        int getType() {
            return type;
        }
    }
}
