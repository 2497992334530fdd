/*
 * Plain bean holding one id, set after no-argument construction.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Row of the `channel_friend` table: one channel friend.
 */
public class TChannelFriend {
    /**
     * A primitive field, so it is 0 until setUserId is called.
     */
    private long userId;

    public TChannelFriend() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
