/*
 * Same shape as ManagersBean: one long array, userIds, stored and returned as given, null until
 * set.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class MembersBean {
    private long []userIds;

    public void setUserIds(long[] userIds) {
        this.userIds = userIds;
    }

    public long[] getUserIds() {
        return userIds;
    }
}
