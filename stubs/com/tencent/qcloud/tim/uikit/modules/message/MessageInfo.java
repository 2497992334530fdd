package com.tencent.qcloud.tim.uikit.modules.message;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;

/**
 * Replacement for the modified TUIKit: one item of the chat list, made from an IM message (or by
 * the app, for its own kinds of item). msgType chooses the row; the app's custom items use their
 * own type numbers. extra holds the text the item stands for (the message text, or a brief such as
 * "[图片]").
 */
public class MessageInfo implements IBaseInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_IMAGE = 1;
    public static final int MSG_TYPE_AUDIO = 2;
    public static final int MSG_TYPE_VIDEO = 3;
    public static final int MSG_TYPE_FILE = 4;
    public static final int MSG_TYPE_LOCATION = 5;
    public static final int MSG_TYPE_FACE = 6;
    public static final int MSG_TYPE_CUSTOM = 7;
    public static final int MSG_TYPE_GROUP_TIPS = 8;

    public static final int MSG_STATUS_SENDING = V2TIMMessage.V2TIM_MSG_STATUS_SENDING;
    public static final int MSG_STATUS_SEND_SUCCESS = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
    public static final int MSG_STATUS_SEND_FAIL = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
    public static final int MSG_STATUS_REVOKE = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;

    private String id;
    private String fromUser;
    private Object fromUserInfo;
    private int msgType;
    private int status;
    private boolean self;
    private boolean group;
    private boolean peerRead;
    private long msgTime;
    private Object extra;
    private int customInt;
    private V2TIMMessage timMessage;

    public MessageInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The sender's IM id.
     */
    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * The sender's profile, when the app has one for the item.
     */
    public void setFromUserInfo(Object fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public void setPeerRead(boolean peerRead) {
        this.peerRead = peerRead;
    }

    /**
     * Seconds since the epoch.
     */
    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * A number the app keeps with the message on this device (e.g. whether a voice message was
     * played); stored in the IM message's local custom int.
     */
    public int getCustomInt() {
        return timMessage != null ? timMessage.getLocalCustomInt() : customInt;
    }

    public void setCustomInt(int value) {
        customInt = value;
        if (timMessage != null) {
            timMessage.setLocalCustomInt(value);
        }
    }

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
