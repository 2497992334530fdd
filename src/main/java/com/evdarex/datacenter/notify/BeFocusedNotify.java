/*
 * Typed notification whose payload, BeFocusedData, carries only the user who sent it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 被关注
 */

public class BeFocusedNotify extends BaseNotify<BeFocusedNotify.BeFocusedData> {
    /**
     * Plain holder; user stays null until set.
     */
    public static class BeFocusedData {
        /**
         * 发送者
         */
        private TUser user;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }
    }
}
