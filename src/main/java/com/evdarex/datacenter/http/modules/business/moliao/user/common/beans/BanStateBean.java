package com.evdarex.datacenter.http.modules.business.moliao.user.common.beans;

/**
 * Reply to banState, with one entry for each user that was asked about.
 */
public class BanStateBean {

    /**
     * May be null if the reply has no users field, so callers should check before iterating.
     */
    private UserBean[] users;

    /**
     * Setter of <code>users</code>.
     */
    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    /**
     * Getter of <code>users</code>.
     */
    public UserBean[] getUsers() {
        return users;
    }

    /**
     * Pairs a user id with whether that user is banned.
     */
    public static class UserBean {
        /**
         * id
         */
        private long userId;
        private boolean banned;

        /**
         * Setter of <code>userId</code> (id).
         */
        public void setUserId(long userId) {
            this.userId = userId;
        }

        /**
         * Getter of <code>userId</code> (id).
         */
        public long getUserId() {
            return userId;
        }

        /**
         * Setter of <code>banned</code>.
         */
        public void setBanned(boolean banned) {
            this.banned = banned;
        }

        /**
         * Getter of <code>banned</code>.
         */
        public boolean getBanned() {
            return banned;
        }
    }
}
