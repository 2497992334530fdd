/*
 * Holds two arrays of group ids, ownGroups and otherGroups, each null until its setter is called
 * and handed back by its getter as the same array reference.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.Keep;

@Keep
public class GroupsBean {
    private long[] ownGroups;

    public void setOwnGroups(long[] ownGroups) {
        this.ownGroups = ownGroups;
    }

    public long[] getOwnGroups() {
        return ownGroups;
    }

    private long[] otherGroups;

    public void setOtherGroups(long[] otherGroups) {
        this.otherGroups = otherGroups;
    }

    public long[] getOtherGroups() {
        return otherGroups;
    }
}
