/*
 * Holds a single TUser reference set at construction and returned as is by getData, with no base
 * class involved.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

public class SelfUserInfoChangedEvent {
    private final TUser mData;

    public SelfUserInfoChangedEvent(TUser data) {
        this.mData = data;
    }

    public TUser getData() {
        return mData;
    }
}
