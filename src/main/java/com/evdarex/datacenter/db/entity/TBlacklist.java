/*
 * Plain bean holding one id, set after no-argument construction.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Row of the `blacklist` table: one blocked user.
 */
public class TBlacklist {
    /**
     * A primitive field, so it is 0 until setUserId is called.
     */
    private long userId;

    public TBlacklist() {
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
