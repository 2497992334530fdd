/*
 * Wraps one immutable int holding the new video room state.
 */
package com.evdarex.datacenter.event;

public class MoLiaoCallVideoRoomStateChangedEvent {
    private final int state;

    public MoLiaoCallVideoRoomStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
