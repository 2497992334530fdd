/*
 * Holds an array of read-only records, each a user id, a reason string and a long banTime.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

/**
 * Users banned for violations.
 */
public class BanListBean {
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private String reason;
        /**
         * Its unit is not fixed by this class; it reads 0 when unset.
         */
        private long banTime;

        public long getUserId() {
            return userId;
        }

        public String getReason() {
            return reason;
        }

        public long getBanTime() {
            return banTime;
        }
    }
}
