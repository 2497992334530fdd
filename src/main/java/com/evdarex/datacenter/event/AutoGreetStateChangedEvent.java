/*
 * Bundles an auto-greet GreetInfo, an int state and an optional idle reason into one immutable
 * event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.AutoGreetRepository;

public class AutoGreetStateChangedEvent {
    private final AutoGreetRepository.GreetInfo info;
    private final int state;
    /**
     * The reason is a boxed Integer and may be null, so unboxing it without a check can throw
     * NullPointerException.
     */
    private final Integer idleReason;

    public AutoGreetStateChangedEvent(AutoGreetRepository.GreetInfo info, int state, Integer idleReason) {
        this.info = info;
        this.state = state;
        this.idleReason = idleReason;
    }


    public AutoGreetRepository.GreetInfo getInfo() {
        return info;
    }
    public int getState() {
        return state;
    }
    public Integer getIdleReason(){
        return idleReason;
    }
}
