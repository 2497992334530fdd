/*
 * Holds one immutable MoLiaoChatTaskInfo and exposes it through getData in the same way as the
 * base data event, without extending it.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoChatTaskInfo;

public class MoLiaoChatTaskChangedEvent {
    private final MoLiaoChatTaskInfo mData;

    public MoLiaoChatTaskChangedEvent(MoLiaoChatTaskInfo data) {
        this.mData = data;
    }

    public MoLiaoChatTaskInfo getData() {
        return mData;
    }
}
