/*
 * Plain bean holding one id, set after no-argument construction.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Row of the `friend` table: one friend.
 */
public class TFriend {
    /**
     * A primitive field, so it is 0 until set.
     */
    private long userId;

    public TFriend() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
