/*
 * Holds a user id, an int dress type and a list of TUserDressInfo entities, where
 * UserDressInfoChangedEvent holds UserDressInfoBean instead.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUserDressInfo;

import java.util.List;

public class UserTUserDressInfoChangedEvent {
    private final long userId;
    private final int dressType;
    private final List<TUserDressInfo> dressInfos;

    public UserTUserDressInfoChangedEvent(long userId, int dressType, List<TUserDressInfo> dressInfos) {
        this.userId = userId;
        this.dressType = dressType;
        // The list is assigned directly, not copied, so whoever built the event still shares it
        // with every reader.
        this.dressInfos = dressInfos;
    }

    public long getUserId() {
        return userId;
    }

    public int getDressType() {
        return dressType;
    }

    public List<TUserDressInfo> getDressInfos() {
        return dressInfos;
    }
}
