/*
 * Holds one immutable MoLiaoHomeTaskInfo and exposes it through getData without extending the base
 * data event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;

public class MoLiaoHomeTaskChangedEvent {
    private final MoLiaoHomeTaskInfo mData;

    public MoLiaoHomeTaskChangedEvent(MoLiaoHomeTaskInfo data) {
        this.mData = data;
    }

    public MoLiaoHomeTaskInfo getData() {
        return mData;
    }
}
