/*
 * Carries the id of one moment in an immutable object; the primitive long field cannot be null.
 */
package com.evdarex.datacenter.event;

public class MomentDeletedEvent {
    private final long momentId;

    public MomentDeletedEvent(long momentId) {
        this.momentId = momentId;
    }

    public long getMomentId() {
        return momentId;
    }
}
