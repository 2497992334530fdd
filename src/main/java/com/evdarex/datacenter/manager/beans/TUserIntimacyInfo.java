/*
 * Mutable cache entry with a setter and getter per field; time is stored beside the value so a
 * reader can judge its age.
 */
package com.evdarex.datacenter.manager.beans;

/**
 * Cached intimacy with a user and when it was fetched.
 */
public class TUserIntimacyInfo {
    private long userId;
    /**
     * A double, so intimacy may be fractional.
     */
    private double intimacy;
    private long time;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
