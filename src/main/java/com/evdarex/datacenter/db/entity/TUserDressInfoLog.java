/*
 * Mutable bean recording one (userId, dressType) pair, so code can check whether a given user's
 * dresses of that type were already stored.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Row of the `userDressInfoLog` table: marks that a user's dresses of one type have been stored.
 */
public class TUserDressInfoLog {
    /**
     * 自增ID
     */
    private long id;

    private long userId;

    private int dressType;

    /**
     * The no-argument constructor leaves every field at 0.
     */
    public TUserDressInfoLog() {
    }

    /**
     * Sets only the pair; id stays 0 until setId is called.
     */
    public TUserDressInfoLog(long userId, int dressType) {
        this.userId = userId;
        this.dressType = dressType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getDressType() {
        return dressType;
    }

    public void setDressType(int dressType) {
        this.dressType = dressType;
    }
}
