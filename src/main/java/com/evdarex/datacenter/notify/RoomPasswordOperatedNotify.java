/*
 * Holds the data of a room password operation: the user who acted, and whether the password was
 * set or cleared. The allowed type values are declared as int constants tied together by an
 * IntDef.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间密码操作通知
 */
public class RoomPasswordOperatedNotify extends BaseNotify<RoomPasswordOperatedNotify.RoomPasswordOperatedData> {
    public static class RoomPasswordOperatedData {
        public static final int TYPE_SET = 0;// 设置密码
        public static final int TYPE_CLEAR = 1;// 清除密码

        /**
         * With SOURCE retention only build-time lint checks this set. At runtime setType stores
         * any int, and a type that was never set reads as 0, which is TYPE_SET.
         */
        @IntDef({TYPE_SET, TYPE_CLEAR})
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

        public void setType(@RoomPasswordOperatedData.Type int type) {
            this.type = type;
        }

        public @RoomPasswordOperatedData.Type
        int getType() {
            return type;
        }
    }
}
