/*
 * Immutable event carrying the other user's id and the action code, both fixed at construction.
 */
package com.evdarex.datacenter.event;

/**
 * The self user followed or unfollowed another user; action is passed as the focus request got it.
 */
public class FocusChangedEvent {
    private final long mUserId;
    /**
     * Passed on unchanged, so readers must use the same codes as the focus request.
     */
    private final int mAction;

    public FocusChangedEvent(long userId, int action) {
        mUserId = userId;
        mAction = action;
    }

    public long getUserId() {
        return mUserId;
    }

    public int getAction() {
        return mAction;
    }
}
