/*
 * Final, immutable holder of one int count; the constructor accepts any int, negatives included.
 */
package com.evdarex.datacenter.event;

public final class SystemNotifyUnreadNumChangedEvent {
    private final int num;

    public SystemNotifyUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
