/*
 * Holds a list of recommended users, each entry pairing a TUser record with a distance value and a
 * focus flag; callers fill the array through the setter and read it back.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserRecommendBean {

    /**
     * Stays null until setUsers is called, and the getter returns this same array, so changes made
     * through it show up in the bean.
     */
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;
        private double distance;
        private boolean isFocus;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public double getDistance() {
            return distance;
        }

        public void setIsFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
