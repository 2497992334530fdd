/*
 * Carries a user id as a boxed Long, so unlike a primitive id it may be null.
 */
package com.evdarex.datacenter.event;

public class NotEnoughMoneyEvent {
    private final Long userId;

    public NotEnoughMoneyEvent(Long userId) {
        this.userId = userId;
    }

    public Long getUserId() {
        return userId;
    }
}
