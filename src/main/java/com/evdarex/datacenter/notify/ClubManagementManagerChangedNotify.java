/*
 * Typed notification for a change in a member's role, holding the member, the operator and whether
 * the role was set or removed.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 公会管理变更
 */

public class ClubManagementManagerChangedNotify extends BaseNotify<ClubManagementManagerChangedNotify.ClubManagementManagerChangedData> {
    /**
     * type is a plain int whose default 0 equals TYPE_SET, so a payload that never set it reads as
     * a set rather than a removal.
     */
    public static class ClubManagementManagerChangedData {
        public static final int TYPE_SET = 0;
        public static final int TYPE_REMOVE = 1;

        @IntDef({
                TYPE_SET,
                TYPE_REMOVE,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        /**
         * 成员
         */
        private TUser user;
        /**
         * 操作者
         */
        private TUser operator;
        /**
         * 类型
         */
        private int type;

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

        public void setType(@Type int type) {
            this.type = type;
        }

        public @Type
        int getType() {
            return type;
        }
    }
}
