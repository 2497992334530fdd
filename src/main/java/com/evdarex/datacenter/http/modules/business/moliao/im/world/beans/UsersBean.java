/*
 * Read-only holder for a list of user ids; null when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world.beans;

import java.util.List;

/**
 * One page of the ids of the users in the world chat.
 */
public class UsersBean {
    private List<Long> users;

    public List<Long> getUsers() {
        return users;
    }
}
