/*
 * Search response holding the matched users as a TUser array. The array stays null until setUsers
 * is called.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class SearchBean {
    private TUser[] users;

    public void setUsers(TUser[] users) {
        this.users = users;
    }

    public TUser[] getUsers() {
        return users;
    }
}
