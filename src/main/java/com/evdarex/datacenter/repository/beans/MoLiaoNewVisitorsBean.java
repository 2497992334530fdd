/*
 * Wraps a list of TUser records for the new visitors; the list stays null until setUsers is
 * called.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * The first new visitors, as user info.
 */
public class MoLiaoNewVisitorsBean {
    private List<TUser> users;

    public void setUsers(List<TUser> users) {
        this.users = users;
    }

    public List<TUser> getUsers() {
        return users;
    }
}
