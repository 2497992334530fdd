/*
 * Response for the distance endpoint, holding an array of UserBean entries that each pair a user
 * id with a distance. distance is a boxed Double, so it can stay null when no value is given.
 * userId is a primitive and defaults to 0.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class DistanceBean {

    public static class UserBean {
        private long userId;
        private Double distance;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public Double getDistance() {
            return distance;
        }
    }

    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }
}
