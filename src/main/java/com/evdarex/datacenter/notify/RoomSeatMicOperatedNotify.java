/*
 * Holds the data of a seat mic operation: the user concerned, and whether the mic was opened or
 * closed. The type is an int limited by an IntDef over the two constants.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间座位麦位操作通知
 */
public class RoomSeatMicOperatedNotify extends BaseNotify<RoomSeatMicOperatedNotify.RoomSeatMicOperatedData> {
    public static class RoomSeatMicOperatedData {
        public static final int TYPE_OPEN = 0;// 打开麦位
        public static final int TYPE_CLOSE = 1;// 关闭麦位

        /**
         * Checked only at build time, because of SOURCE retention. An unset type is 0, which reads
         * as TYPE_OPEN.
         */
        @IntDef({TYPE_OPEN, TYPE_CLOSE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser user;
        private int type;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setType(@RoomSeatMicOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomSeatMicOperatedData.Type
        int getType() {
            return type;
        }
    }
}
