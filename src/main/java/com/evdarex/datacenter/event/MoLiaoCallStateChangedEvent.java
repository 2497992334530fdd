/*
 * Wraps one immutable int holding the new call state.
 */
package com.evdarex.datacenter.event;

public class MoLiaoCallStateChangedEvent {
    private final int state;

    public MoLiaoCallStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
