/*
 * Event holding a voice server state as a bare int that is set once and read back.
 */
package com.evdarex.datacenter.event;

public class VoiceServerStateChangedEvent
{
    private int mState;

    public VoiceServerStateChangedEvent(int state)
    {
        mState = state;
    }

    public int getState()
    {
        return mState;
    }
}
