/*
 * Wraps one immutable int holding the new server state.
 */
package com.evdarex.datacenter.event;

public class MoLiaoServerStateChangedEvent {
    private final int state;

    public MoLiaoServerStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
