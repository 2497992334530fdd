/*
 * Holds the full details of one group: its identity and picture, members, owner and managers, the
 * latest notice, three on/off switches and an introduction. Fields are filled and read through
 * plain accessors. toTIMGroup copies only the four identity fields into a TIMGroup, and the
 * Position constants give an int code for a user's role in a group.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class DetailBean {
    private long groupId;//群组id
    private String hxGroupId;
    private String groupName;//群组名称
    private String groupPic;//群头像
    /**
     * Null until set; no code here ties its length to memberNum, so the two values are stored and
     * read separately.
     */
    private long[] memberIds;//成员ID列表
    private int memberNum;//成员数量
    private long ownerId;//群主用户ID
    private long[] managerIds;//管理员用户IDs
    private String groupNotice;//群公告
    /**
     * Boxed Long, unlike the primitive fields, so null can stand for "no notice time or notice
     * user" instead of defaulting to 0.
     */
    private Long noticeTime;//最后公告的时间
    private Long noticeUserId;//最后公告人ID
    /**
     * Primitive booleans read false until set; their getters use the get prefix rather than is.
     */
    private boolean quietAll;//是否开启全员禁言
    private boolean privilegeOpen;//是否开启特权
    private boolean privateMode;//是否私密群
    private String desc;//群介绍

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

    public void setMemberIds(long[] memberIds) {
        this.memberIds = memberIds;
    }

    public long[] getMemberIds() {
        return memberIds;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setManagerIds(long[] managerIds) {
        this.managerIds = managerIds;
    }

    public long[] getManagerIds() {
        return managerIds;
    }

    public void setGroupNotice(String groupNotice) {
        this.groupNotice = groupNotice;
    }

    public String getGroupNotice() {
        return groupNotice;
    }

    public void setNoticeTime(Long noticeTime) {
        this.noticeTime = noticeTime;
    }

    public Long getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeUserId(Long noticeUserId) {
        this.noticeUserId = noticeUserId;
    }

    public Long getNoticeUserId() {
        return noticeUserId;
    }

    public void setQuietAll(boolean quietAll) {
        this.quietAll = quietAll;
    }

    public boolean getQuietAll() {
        return quietAll;
    }

    public void setPrivilegeOpen(boolean privilegeOpen) {
        this.privilegeOpen = privilegeOpen;
    }

    public boolean getPrivilegeOpen() {
        return privilegeOpen;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean getPrivateMode() {
        return privateMode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Carries over only groupId, hxGroupId, groupName and groupPic; members, roles, notice,
     * switches and desc are left out of the TIMGroup.
     */
    public TIMGroup toTIMGroup(){
        return new TIMGroup(groupId, hxGroupId, groupName, groupPic);
    }

    public static final int POSITION_UNKNOWN = 0;
    public static final int POSITION_MEMBER = 1;
    public static final int POSITION_MANAGER = 2;
    public static final int POSITION_OWNER = 3;
    @IntDef({
            POSITION_UNKNOWN,
            POSITION_MEMBER,
            POSITION_MANAGER,
            POSITION_OWNER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Position{}
}
