/*
 * Holds the data of a chat ban operation on a room user: the user who acted, the affected user,
 * and whether a ban was applied or cancelled. Note that here 0 means cancel and 1 means ban.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间用户聊天禁言操作通知
 */
public class RoomUserChatBanOperatedNotify extends BaseNotify<RoomUserChatBanOperatedNotify.RoomUserChatBanOperatedData> {
    public static class RoomUserChatBanOperatedData {
        /**
         * Cancel comes first, so a type that was never set reads as 0, which is TYPE_BAN_CANCEL,
         * not a ban.
         */
        public static final int TYPE_BAN_CANCEL = 0;// 用户聊天禁言取消
        public static final int TYPE_BAN = 1;// 用户聊天禁言

        /**
         * SOURCE retention limits this to build-time lint. At runtime any int is stored.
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

        public void setType(@RoomUserChatBanOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomUserChatBanOperatedData.Type
        int getType() {
            return type;
        }
    }
}
