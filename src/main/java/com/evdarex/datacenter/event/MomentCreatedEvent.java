/*
 * Wraps the MomentInfoBean of a newly created moment, fixed at construction and exposed with no
 * setter.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentInfoBean;

public class MomentCreatedEvent {
    private final MomentInfoBean momentInfo;

    public MomentCreatedEvent(MomentInfoBean momentInfo) {
        this.momentInfo = momentInfo;
    }

    public MomentInfoBean getMomentInfo() {
        return momentInfo;
    }
}
