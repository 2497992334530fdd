/*
 * Holds one dress-up item for a user: its own id, the owning userId, the dress type and dress id,
 * and an end time, each with a getter and setter.
 */
package com.evdarex.datacenter.db.entity;

/**
 * 用户装扮信息
 */
public class TUserDressInfo {
    /**
     * Not set by the four-argument constructor. It stays 0 until setId is called.
     */
    private long id;
    private long userId;
    private int dressType;
    private long dressId;
    private long dressEndTime;

    public TUserDressInfo() {
    }

    /**
     * Takes every field except id, which is assigned separately.
     */
    public TUserDressInfo(long userId, int dressType, long dressId, long dressEndTime) {
        this.userId = userId;
        this.dressType = dressType;
        this.dressId = dressId;
        this.dressEndTime = dressEndTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setDressType(int dressType) {
        this.dressType = dressType;
    }

    public int getDressType() {
        return dressType;
    }

    public void setDressId(long dressId) {
        this.dressId = dressId;
    }

    public long getDressId() {
        return dressId;
    }

    public void setDressEndTime(long dressEndTime) {
        this.dressEndTime = dressEndTime;
    }

    public long getDressEndTime() {
        return dressEndTime;
    }
}
