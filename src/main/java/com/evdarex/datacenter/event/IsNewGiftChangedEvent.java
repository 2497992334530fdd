/*
 * Wraps one immutable boolean telling whether there is a new gift.
 */
package com.evdarex.datacenter.event;

public class IsNewGiftChangedEvent {
    private final boolean isNewGift;

    public IsNewGiftChangedEvent(boolean isNewGift) {
        this.isNewGift = isNewGift;
    }

    public boolean isNewGift() {
        return isNewGift;
    }
}
