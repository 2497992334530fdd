/*
 * Final class passing a SelfInfo.Info to BaseDataEvent without adding any state.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

public final class SelfInfoChangedEvent extends BaseDataEvent<SelfInfo.Info> {
    public SelfInfoChangedEvent(SelfInfo.Info info) {
        super(info);
    }
}
