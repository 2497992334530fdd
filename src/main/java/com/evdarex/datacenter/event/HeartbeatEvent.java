/*
 * Wraps one immutable long user id for a heartbeat notification.
 */
package com.evdarex.datacenter.event;

public class HeartbeatEvent {
    private final long userId;

    public HeartbeatEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
