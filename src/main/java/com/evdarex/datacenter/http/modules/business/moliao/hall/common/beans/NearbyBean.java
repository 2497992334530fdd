/*
 * Holds one page of Api.nearby results as an array of users. Each user carries optional distance
 * and the focus and newcomer flags. Api.nearby walks the users array and caches each entry's TUser
 * before handing the bean on.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class NearbyBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    /**
     * distance is a Double, so a missing value stays null, while the two boolean flags default to
     * false when absent.
     */
    public static class UserBean {
        private TUser user;
        private Double distance;
        private boolean isFocus;
        private boolean isNewcomer;

        public void setUser(TUser user) {
            this.user = user;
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
