/*
 * Holds an array of TUser entries and returns the same reference that was stored, null included.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class MicApplyListBean {

    /**
     * users : [{}]
     */
    private TUser[] users;

    public void setUsers(TUser[] users) {
        this.users = users;
    }

    public TUser[] getUsers() {
        return users;
    }
}
