/*
 * Stores one TUserExtendInfo directly rather than through BaseDataEvent, and exposes it through
 * its own getData getter.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

public class SelfUserExtendInfoChangedEvent {
    private final TUserExtendInfo mData;

    public SelfUserExtendInfoChangedEvent(TUserExtendInfo data) {
        this.mData = data;
    }

    public TUserExtendInfo getData() {
        return mData;
    }
}
