/*
 * Wraps one immutable boolean, the call-notify open flag, fixed at construction.
 */
package com.evdarex.datacenter.event;

public class CallNotifyOpenChangedEvent {
    private final boolean isOpen;

    public CallNotifyOpenChangedEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
