/*
 * Holds an array of per-user room flags, with each nested entry carrying an id, an integer role
 * and three ban or block booleans. The outer bean only stores and returns that array, and the
 * nested entries are plain field holders with no checks or defaults beyond Java's zero and false.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class UserInfoBean {
    /**
     * Stays null until setUsers is called; the setter keeps the caller's array reference, so later
     * writes to that array show through getUsers.
     */
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        /**
         * userId : 111
         * role : 3
         * isMicBan : false
         * isChatBan : false
         * isBlack : false
         */

        private long userId;
        /**
         * Role is kept as a raw int; no range is enforced here, so any integer passes through
         * unchanged.
         */
        private int role;
        /**
         * The boolean accessors below use getIs and setIs names that follow the field names, so a
         * true flag is read with getIsMicBan rather than an isMicBan method.
         */
        private boolean isMicBan;
        private boolean isChatBan;
        private boolean isBlack;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public void setIsChatBan(boolean isChatBan) {
            this.isChatBan = isChatBan;
        }

        public boolean getIsChatBan() {
            return isChatBan;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public boolean getIsBlack() {
            return isBlack;
        }
    }
}
