/*
 * Holds the long values listed under users in the task users reply; the array is null until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

public class TaskUsersBean {

    private long[] users;

    public void setUsers(long[] users) {
        this.users = users;
    }

    public long[] getUsers() {
        return users;
    }
}
