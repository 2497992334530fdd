/*
 * Mutable cache entry with a setter and getter per field; time is stored beside the state so a
 * reader can judge its age.
 */
package com.evdarex.datacenter.manager.beans;

/**
 * Cached online state of a user and when it was fetched.
 */
public class TUserOnlineInfo {
    private long userId;
    /**
     * Defaults to false, so an entry whose online flag was never set reads as offline.
     */
    private boolean online;
    private long time;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
