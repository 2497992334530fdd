/*
 * Carries the same List of TUser payload as UserInfoChangedEvent; only the class distinguishes the
 * two.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class UserInfoMemoryCacheChangedEvent extends BaseDataEvent<List<TUser>> {
    public UserInfoMemoryCacheChangedEvent(List<TUser> data) {
        super(data);
    }
}
