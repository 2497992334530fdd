/*
 * Wraps one immutable long holding the new first-recharge discount deadline value.
 */
package com.evdarex.datacenter.event;

public class FirstRechargeDiscountDeadlineChangedEvent {
    private final long value;

    public FirstRechargeDiscountDeadlineChangedEvent(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
