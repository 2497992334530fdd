/*
 * Wraps an array of stored user entities as a plain holder; the array stays null until setUsers is
 * called.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserOnlineListBean {
    private TUser[] users;

    public void setUsers(TUser[] users) {
        this.users = users;
    }

    public TUser[] getUsers() {
        return users;
    }
}
