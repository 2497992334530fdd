/*
 * Represents one entry of a chat conversation list, either one-to-one (c2c) or group, together
 * with its time, brief text, unread count, mute and top flags and the last Tencent IM message. The
 * copy constructors produce a copy that can be edited apart from the source at the top level. New
 * c2c and group holders are built, but the objects they point to, the brief and the last message
 * are shared with the source.
 */
package com.evdarex.datacenter.repository.beans;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoConversation {
    private String conversationId;
    private C2CConversation c2c;
    private GroupConversation group;
    /**
     * Boxed Long, so it can be null when no time is known; callers that unbox it must handle that.
     */
    private Long time;
    /**
     * Declared as CharSequence, so a mutable sequence can be stored here; the copy constructor
     * shares it rather than copying it.
     */
    private CharSequence brief;
    private int unreadNum;
    private boolean isMute;
    private boolean isTop;
    private V2TIMMessage lastMessage;

    /**
     * Leaves every reference field null, unreadNum at 0 and both flags false.
     */
    public MoLiaoConversation() {
    }

    /**
     * Throws NullPointerException if other is null. Editing the copy's c2c or group fields does
     * not touch the source, but both still point to the same TUser, brief and V2TIMMessage
     * objects.
     */
    public MoLiaoConversation(MoLiaoConversation other) {
        this.conversationId = other.getConversationId();
        // Null is carried over as null because the nested copy constructor would fail on a null
        // argument; nothing here requires exactly one of c2c and group to be set.
        if (other.getC2c() == null) {
            this.c2c = null;
        } else {
            this.c2c = new C2CConversation(other.getC2c());
        }
        if (other.getGroup() == null) {
            this.group = null;
        } else {
            this.group = new GroupConversation(other.getGroup());
        }
        this.time = other.getTime();
        this.brief = other.getBrief();
        this.unreadNum = other.getUnreadNum();
        this.isMute = other.isMute();
        this.isTop = other.isTop();
        // Only the reference is copied, so both conversations point to the same V2TIMMessage
        // object.
        this.lastMessage = other.getLastMessage();
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setC2c(C2CConversation c2c) {
        this.c2c = c2c;
    }

    public C2CConversation getC2c() {
        return c2c;
    }

    public void setGroup(GroupConversation group) {
        this.group = group;
    }

    public GroupConversation getGroup() {
        return group;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getTime() {
        return time;
    }

    public void setBrief(CharSequence brief) {
        this.brief = brief;
    }

    public CharSequence getBrief() {
        return brief;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    /**
     * Extra data for a one-to-one conversation.
     */
    public static class C2CConversation {
        private TUser user;
        private String location;
        private boolean isOnline;
        /**
         * Boxed Double, so an unknown intimacy stays null instead of reading as 0.0.
         */
        private Double intimacy;

        public C2CConversation() {
        }

        /**
         * Copies field by field; the TUser is shared, not cloned, so changing it through one copy
         * shows in the other.
         */
        public C2CConversation(C2CConversation other) {
            this.user = other.getUser();
            this.location = other.getLocation();
            this.isOnline = other.isOnline();
            this.intimacy = other.getIntimacy();
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLocation() {
            return location;
        }

        public void setOnline(boolean online) {
            isOnline = online;
        }

        public boolean isOnline() {
            return isOnline;
        }

        public Double getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(Double intimacy) {
            this.intimacy = intimacy;
        }
    }

    /**
     * Extra data for a group conversation.
     */
    public static class GroupConversation {
        private long groupId;
        private String name;
        private String avatar;
        private int level;
        private boolean isAtMine;

        public GroupConversation() {
        }

        /**
         * Copies all five fields; because they are primitives or strings, the copy is fully
         * independent of the source.
         */
        public GroupConversation(GroupConversation other) {
            this.groupId = other.getGroupId();
            this.name = other.getName();
            this.avatar = other.getAvatar();
            this.level = other.getLevel();
            this.isAtMine = other.isAtMine();
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setAtMine(boolean atMine) {
            isAtMine = atMine;
        }

        public boolean isAtMine() {
            return isAtMine;
        }
    }

}
