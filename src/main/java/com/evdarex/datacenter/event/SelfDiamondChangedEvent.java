/*
 * Carries one primitive long value fixed at construction; it cannot be null.
 */
package com.evdarex.datacenter.event;

public class SelfDiamondChangedEvent {
    private final long value;

    public SelfDiamondChangedEvent(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
