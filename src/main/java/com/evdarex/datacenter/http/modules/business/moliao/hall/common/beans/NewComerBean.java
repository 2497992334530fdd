/*
 * Holds the newcomer list returned by Api.newComer. Its users array is iterated there so each
 * TUser can be stored before the bean is emitted.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class NewComerBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    /**
     * Has the same fields as NearbyBean.UserBean except isNewcomer. distance can be null; isFocus
     * defaults to false.
     */
    public static class UserBean {
        private TUser user;
        private Double distance;
        private boolean isFocus;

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
    }
}
