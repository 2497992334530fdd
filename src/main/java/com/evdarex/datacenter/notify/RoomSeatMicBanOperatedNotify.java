/*
 * Holds the data of a seat mic ban operation: the user who acted, the user affected, and whether a
 * ban was applied or cancelled. Note that here 0 means cancel and 1 means ban.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间座位麦位禁言操作通知
 */
public class RoomSeatMicBanOperatedNotify extends BaseNotify<RoomSeatMicBanOperatedNotify.RoomSeatMicBanOperatedData> {
    public static class RoomSeatMicBanOperatedData {
        /**
         * The order runs cancel first, so a type that was never set reads as 0, which is
         * TYPE_BAN_CANCEL, not a ban.
         */
        public static final int TYPE_BAN_CANCEL = 0;// 麦位禁言取消
        public static final int TYPE_BAN = 1;// 麦位禁言

        /**
         * Only build-time lint checks this set. At runtime setType accepts any int.
         */
        @IntDef({TYPE_BAN_CANCEL, TYPE_BAN})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser operator;
        private int type;
        private TUser user;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setType(@RoomSeatMicBanOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomSeatMicBanOperatedData.Type
        int getType() {
            return type;
        }
    }
}
