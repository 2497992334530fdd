/*
 * Wraps one immutable int holding the new recommended video call state.
 */
package com.evdarex.datacenter.event;

public class MoLiaoRecommendVideoCallStateChangedEvent {
    private final int state;

    public MoLiaoRecommendVideoCallStateChangedEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
