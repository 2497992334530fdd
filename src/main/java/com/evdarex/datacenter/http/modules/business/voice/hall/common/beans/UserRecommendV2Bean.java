/*
 * Carries recommended users in the same shape as UserRecommendBean: an array of entries, each with
 * a TUser, a distance and a focus flag, set and read as plain properties.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserRecommendV2Bean {

    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private TUser user;
        /**
         * Primitive fields start at 0.0 and false, so an entry whose setters are never called
         * reports those values rather than null.
         */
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
