/*
 * Mutable row model for the fans or follow list. The user and the fcous flag are set separately,
 * and fcous stays false until setFcous is called.
 */
package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A row of the fans or follow list: the user and whether the self user follows them.
 */
public class FollowAndFansBean {
    private TUser user;
    private boolean fcous;

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public boolean isFcous() {
        return fcous;
    }

    public void setFcous(boolean fcous) {
        this.fcous = fcous;
    }
}
