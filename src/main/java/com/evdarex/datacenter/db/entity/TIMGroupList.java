/*
 * Plain bean holding one group id, set after no-argument construction.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Row of the `imgrouplist` table: a group the user has joined.
 */
public class TIMGroupList {
    /**
     * A primitive field, so it is 0 until setGroupId is called.
     */
    private long groupId;

    public TIMGroupList() {
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
