/*
 * Wraps one immutable boolean, the always-service-opened flag, which is fixed when the event is
 * built.
 */
package com.evdarex.datacenter.event;

public class AlwaysServiceOpenedChangedEvent {
    private final boolean isAlwaysServiceOpened;

    public AlwaysServiceOpenedChangedEvent(boolean isAlwaysServiceOpened) {
        this.isAlwaysServiceOpened = isAlwaysServiceOpened;
    }

    public boolean isAlwaysServiceOpened() {
        return isAlwaysServiceOpened;
    }
}
