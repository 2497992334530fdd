/*
 * Carries one int submit state, fixed at construction; the class maps no names to its int values.
 */
package com.evdarex.datacenter.event;

public class VoiceRoomGameSingIsSubmitStateChangedEvent {
    private final int submitState;

    public VoiceRoomGameSingIsSubmitStateChangedEvent(int submitState) {
        this.submitState = submitState;
    }

    public int getSubmitState() {
        return submitState;
    }
}
