/*
 * Holds a group's details as stored fields, including members, owner, manager ids, notice data,
 * mode flags, an optional red packet and a task. The outer class is a plain mutable holder and
 * does not implement Parcelable. Only the nested TaskInfoBean does, which explains the Parcel
 * imports. No field is derived from another; every value is set independently through its own
 * setter.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

@SuppressWarnings("unused")
public class GroupDetailBean {

    private long groupId;
    private String imId;
    private String groupName;
    private String groupPic;
    /**
     * memberNum is set separately and is not computed from this list, so the two can disagree if
     * only one is updated.
     */
    private List<TUser> members;
    private int memberNum;
    private TUser owner;
    /**
     * The array is stored and returned by reference, so a caller that edits it changes this
     * object's state.
     */
    private long[] managerIds;
    private String groupNotice;
    /**
     * Boxed so it can be null when no notice time is set, unlike the primitive fields.
     */
    private Long noticeTime;
    private TUser noticeUser;
    private boolean quietAll;
    private boolean privilegeOpen;
    private boolean privateMode;
    private String desc;
    /**
     * Stays null until setPacket is called.
     */
    private RedPacketDetailBean packet;
    private TaskInfoBean task;

    public GroupDetailBean() {
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImId() {
        return imId;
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

    public void setMembers(List<TUser> members) {
        this.members = members;
    }

    public List<TUser> getMembers() {
        return members;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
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

    public void setNoticeUser(TUser noticeUser) {
        this.noticeUser = noticeUser;
    }

    public TUser getNoticeUser() {
        return noticeUser;
    }

    public void setQuietAll(boolean quietAll) {
        this.quietAll = quietAll;
    }

    public boolean isQuietAll() {
        return quietAll;
    }

    public void setPrivilegeOpen(boolean privilegeOpen) {
        this.privilegeOpen = privilegeOpen;
    }

    public boolean isPrivilegeOpen() {
        return privilegeOpen;
    }

    public void setPrivateMode(boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A flat description of a red packet: the gift's id, name, icon and effect, together with the
     * counts, send time, reward and description. It is a plain holder and is not Parcelable.
     */
    public static class RedPacketDetailBean {
        private long giftId;
        private String giftName;
        private String giftIcon;
        private String giftEffect;
        private int giftNum;
        private int num;
        /**
         * Kept as a String, so no parsing or time-zone handling happens here.
         */
        private String sendTime;
        /**
         * A double, so fractional amounts may be inexact after arithmetic.
         */
        private double reward;
        private String desc;

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public String getGiftIcon() {
            return giftIcon;
        }

        public void setGiftEffect(String giftEffect) {
            this.giftEffect = giftEffect;
        }

        public String getGiftEffect() {
            return giftEffect;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setReward(double reward) {
            this.reward = reward;
        }

        public double getReward() {
            return reward;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    public RedPacketDetailBean getPacket() {
        return packet;
    }

    public void setPacket(RedPacketDetailBean packet) {
        this.packet = packet;
    }

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    public TaskInfoBean getTask() {
        return task;
    }

    /**
     * The only Parcelable type in this file. writeToParcel and the Parcel constructor handle
     * arrangeType, type and content in that exact order.
     */
    public static class TaskInfoBean implements Parcelable {
        private int arrangeType;
        /**
         * Boxed so it can be null, unlike arrangeType, which defaults to 0.
         */
        private Integer type;
        private String content;

        public TaskInfoBean() {
        }

        public void setArrangeType(int arrangeType) {
            this.arrangeType = arrangeType;
        }

        public int getArrangeType() {
            return arrangeType;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public Integer getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.arrangeType);
            // writeValue tags the value, so a null type is restored as null rather than 0.
            dest.writeValue(this.type);
            dest.writeString(this.content);
        }

        /**
         * Protected rather than private, so subclasses can also unmarshal; CREATOR is the
         * framework's entry point.
         */
        protected TaskInfoBean(Parcel in) {
            this.arrangeType = in.readInt();
            this.type = (Integer) in.readValue(Integer.class.getClassLoader());
            this.content = in.readString();
        }

        /**
         * The framework finds this static field by name when it rebuilds a TaskInfoBean from a
         * Parcel.
         */
        public static final Parcelable.Creator<TaskInfoBean> CREATOR = new Parcelable.Creator<TaskInfoBean>() {
            @Override
            public TaskInfoBean createFromParcel(Parcel source) {
                return new TaskInfoBean(source);
            }

            @Override
            public TaskInfoBean[] newArray(int size) {
                return new TaskInfoBean[size];
            }
        };
    }
}
