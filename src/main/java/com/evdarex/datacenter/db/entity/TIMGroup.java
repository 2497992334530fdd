/*
 * Plain holder for a group: a numeric group id, a separate string id held in imId, a name and an
 * avatar, each read and written through a getter and setter.
 */
package com.evdarex.datacenter.db.entity;

public class TIMGroup {
    /**
     * 群ID
     */
    private long groupId;

    /**
     * 融云Id
     */
    private String imId;

    /**
     * 群名称
     */
    private String groupName;

    /**
     * 群头像
     */
    private String groupAvatar;

    public TIMGroup() {
    }

    /**
     * Sets all four fields. The no-argument form leaves groupId at 0 and the strings null.
     */
    public TIMGroup(long groupId, String imId, String groupName,String groupAvatar) {
        this.groupId = groupId;
        this.imId = imId;
        this.groupName = groupName;
        this.groupAvatar = groupAvatar;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public void setGroupAvatar(String groupAvatar) {
        this.groupAvatar = groupAvatar;
    }

    /**
     * groupId is quoted like the strings even though it is a long, so a group 12 prints as
     * groupId='12'.
     */
    @Override
    public String toString() {
        return "TIMGroup{" +
                "groupId='" + groupId + '\'' +
                ", imId='" + imId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                '}';
    }
}
