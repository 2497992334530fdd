/*
 * Holds an array of read-only records, each a user id with nickname and avatar strings, which are
 * null when unset.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

/**
 * Users on the own block list.
 */
public class BlockListBean {
    /**
     * Null until set from outside, so guard it before iterating.
     */
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private String nickname;
        private String avatar;

        public long getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
