/*
 * Holds the id, hxGroupId, name and picture of a newly created group through plain accessors, and
 * turns them into a TIMGroup.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TIMGroup;

@Keep
public class CreateBean {
    private long groupId;//群组id
    private String hxGroupId;
    private String groupName;//群组名称
    private String groupPic;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupPic(String groupPic) {
        this.groupPic = groupPic;
    }

    public String getGroupPic() {
        return groupPic;
    }

    /**
     * Builds a new TIMGroup on each call from id, hxGroupId, name and picture, in that order; an
     * unset id goes in as 0 and unset strings as null.
     */
    public TIMGroup toTIMGroup(){
        return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
    }
}
