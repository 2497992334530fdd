/*
 * Wraps a single int count in an immutable object; nothing here checks that it is non-negative.
 */
package com.evdarex.datacenter.event;

public class NewVisitorNumChangedEvent {
    private final int num;

    public NewVisitorNumChangedEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
