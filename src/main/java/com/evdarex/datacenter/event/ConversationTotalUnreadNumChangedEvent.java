/*
 * Wraps one immutable int holding the new total unread conversation count.
 */
package com.evdarex.datacenter.event;

public class ConversationTotalUnreadNumChangedEvent {
    private final int num;

    public ConversationTotalUnreadNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
