/*
 * Holds one primitive user id fixed at construction, so the value is never null.
 */
package com.evdarex.datacenter.event;

public class RegisterEvent {
    private final long userId;

    public RegisterEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
