/*
 * Read-only wrapper around one user entity; callers must check getUser for null before use.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * The user found by a manager search, null when none.
 */
public class ManagerSearchBean {
    private TUser user;

    public TUser getUser() {
        return user;
    }
}
