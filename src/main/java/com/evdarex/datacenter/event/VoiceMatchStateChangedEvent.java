/*
 * Pairs an int match state with the RoomMatchSuccessData of that match; neither field is final,
 * though nothing here reassigns them after construction.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;

/**
 * 语音匹配状态改变事件
 */
public class VoiceMatchStateChangedEvent {
    private int mState;
    private RoomMatchSuccessNotify.RoomMatchSuccessData mData;

    public VoiceMatchStateChangedEvent(int state, RoomMatchSuccessNotify.RoomMatchSuccessData data) {
        this.mState = state;
        this.mData = data;
    }

    public int getState() {
        return mState;
    }

    public RoomMatchSuccessNotify.RoomMatchSuccessData getData() {
        return mData;
    }

}
