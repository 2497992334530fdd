/*
 * Wraps one boolean completion flag; the field is not final, but nothing in the class reassigns
 * it.
 */
package com.evdarex.datacenter.event;

public class IsGuideCompletedChangedEvent {
    private boolean isCompleted;

    public IsGuideCompletedChangedEvent(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public boolean getIsCompleted(){
        return isCompleted;
    }
}
