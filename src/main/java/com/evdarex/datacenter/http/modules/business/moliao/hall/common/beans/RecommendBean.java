/*
 * Holds the recommend list from Api.recommend. Api.recommend stores each entry's TUser through
 * UserInfoProxy, then emits this bean unchanged.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RecommendBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    /**
     * Per-user entry with the newcomer, focus and distance fields plus an online status.
     */
    public static class UserBean {

        private boolean isNewcomer;
        private TUser user;
        /**
         * A boxed Boolean, so it has three states: true, false, or null when it was never set.
         */
        private Boolean online;
        /**
         * Can be null, unlike the primitive isNewcomer and isFocus, which fall back to false.
         */
        private Double distance;
        private boolean isFocus;


        public void setUser(TUser user) {
            this.user = user;
        }

        public Boolean getOnline() {
            return online;
        }

        public void setOnline(Boolean online) {
            this.online = online;
        }

        public TUser getUser() {
            return user;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public Double getDistance() {
            return distance;
        }

        public void setIsFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }

        public void setIsNewcomer(boolean isNewcomer) {
            this.isNewcomer = isNewcomer;
        }

        public boolean getIsNewcomer() {
            return isNewcomer;
        }
    }
}
