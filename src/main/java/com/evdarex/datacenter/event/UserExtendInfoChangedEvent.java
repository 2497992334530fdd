/*
 * Hands a List of TUserExtendInfo entities to BaseDataEvent, carrying the whole list rather than a
 * single entity.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

public class UserExtendInfoChangedEvent extends BaseDataEvent<List<TUserExtendInfo>> {
    public UserExtendInfoChangedEvent(List<TUserExtendInfo> data) {
        super(data);
    }
}
