/*
 * Holds an array of UserInfoBean entries, stored and returned as the same reference, null until
 * set.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class WatchersBean {
    private UserInfoBean[] users;

    public void setUsers(UserInfoBean[] users) {
        this.users = users;
    }

    public UserInfoBean[] getUsers() {
        return users;
    }
}
