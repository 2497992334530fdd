/*
 * Ties a user id and an int dress type to a list of UserDressInfoBean in one object whose fields
 * are all final.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.UserDressInfoBean;

import java.util.List;

public class UserDressInfoChangedEvent {
    private final long userId;
    private final int dressType;
    /**
     * The list reference is kept as given, not copied, so later changes to the caller's list show
     * through getDresseInfos.
     */
    private final List<UserDressInfoBean> dresseInfos;

    public UserDressInfoChangedEvent(long userId, int dressType, List<UserDressInfoBean> dresseInfos) {
        this.userId = userId;
        this.dressType = dressType;
        this.dresseInfos = dresseInfos;
    }

    public long getUserId() {
        return userId;
    }

    public int getDressType() {
        return dressType;
    }

    public List<UserDressInfoBean> getDresseInfos() {
        return dresseInfos;
    }
}
