/*
 * Groups a user id, an int dress type and a list of UserDressInfoBean, each fixed at construction
 * and returned by a getter.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.List;

public class UserDressInfoMemoryCacheChangedEvent {
    private final long userId;
    private final int dressType;
    private final List<UserDressInfoBean> dresses;

    public UserDressInfoMemoryCacheChangedEvent(long userId, int dressType, List<UserDressInfoBean> dresses) {
        this.userId = userId;
        this.dressType = dressType;
        // Only the reference is final; the list itself is stored uncopied, so the caller and any
        // reader share the same instance.
        this.dresses = dresses;
    }

    public long getUserId() {
        return userId;
    }

    public int getDressType() {
        return dressType;
    }

    public List<UserDressInfoBean> getDresses() {
        return dresses;
    }
}
