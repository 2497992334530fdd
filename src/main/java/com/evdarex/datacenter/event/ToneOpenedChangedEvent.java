/*
 * Holds one boolean open flag; the field is not final, but no method here changes it after
 * construction.
 */
package com.evdarex.datacenter.event;

public class ToneOpenedChangedEvent {
    private boolean isOpen;

    public ToneOpenedChangedEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
