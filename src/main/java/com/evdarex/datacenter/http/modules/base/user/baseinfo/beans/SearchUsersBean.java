/*
 * Response of the user search call, holding only the matched user ids as a long array.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

public class SearchUsersBean {
    private long[] userIds;

    public void setUserIds(long[] userIds) {
        this.userIds = userIds;
    }

    public long[] getUserIds() {
        return userIds;
    }
}
