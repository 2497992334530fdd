/*
 * Wraps one immutable int holding the new voice room state.
 */
package com.evdarex.datacenter.event;

public class MoLiaoCallVoiceRoomStateChangedEvent {
    private final int state;

    public MoLiaoCallVoiceRoomStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
