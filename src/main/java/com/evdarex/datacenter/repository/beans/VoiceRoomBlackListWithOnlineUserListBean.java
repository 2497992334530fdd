/*
 * Holds a list of user entries, each pairing a TUser with an isBlack flag, so one list carries
 * both the users and their black-list state.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomBlackListWithOnlineUserListBean {
    private List<UserBean> users;

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean{
        private TUser user;
        private boolean isBlack;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        /**
         * The parameter is named black, but the accessors use the IsBlack spelling. The flag
         * defaults to false.
         */
        public void setIsBlack(boolean black) {
            this.isBlack = black;
        }

        public boolean getIsBlack() {
            return isBlack;
        }
    }
}
