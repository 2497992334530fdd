package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK: one message. It is made by the
 * message manager's create calls and filled in by the stand-in store when it is sent, inserted or
 * received. The class stays open for subclasses that describe messages kept elsewhere.
 */
public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_HAS_DELETED = 4;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 5;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;

    /**
     * Receive options of a conversation: receive and notify, do not receive, receive silently.
     */
    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;
    public static final int V2TIM_PRIORITY_HIGH = 1;
    public static final int V2TIM_PRIORITY_NORMAL = 2;
    public static final int V2TIM_PRIORITY_LOW = 3;

    public static final int V2TIM_ELEM_TYPE_NONE = V2TIMElem.V2TIM_ELEM_TYPE_NONE;
    public static final int V2TIM_ELEM_TYPE_TEXT = V2TIMElem.V2TIM_ELEM_TYPE_TEXT;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM;
    public static final int V2TIM_ELEM_TYPE_IMAGE = V2TIMElem.V2TIM_ELEM_TYPE_IMAGE;
    public static final int V2TIM_ELEM_TYPE_SOUND = V2TIMElem.V2TIM_ELEM_TYPE_SOUND;
    public static final int V2TIM_ELEM_TYPE_VIDEO = V2TIMElem.V2TIM_ELEM_TYPE_VIDEO;
    public static final int V2TIM_ELEM_TYPE_FILE = V2TIMElem.V2TIM_ELEM_TYPE_FILE;
    public static final int V2TIM_ELEM_TYPE_LOCATION = V2TIMElem.V2TIM_ELEM_TYPE_LOCATION;
    public static final int V2TIM_ELEM_TYPE_FACE = V2TIMElem.V2TIM_ELEM_TYPE_FACE;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = V2TIMElem.V2TIM_ELEM_TYPE_GROUP_TIPS;
    public static final int V2TIM_ELEM_TYPE_MERGER = V2TIMElem.V2TIM_ELEM_TYPE_MERGER;

    String msgID;
    long timestamp;
    String sender;
    String nickName;
    String faceUrl;
    String userID;
    String groupID;
    boolean self;
    int status = V2TIM_MSG_STATUS_SENDING;
    long seq;
    long random;
    boolean read;
    boolean peerRead;
    int priority = V2TIM_PRIORITY_DEFAULT;
    V2TIMOfflinePushInfo offlinePushInfo;
    final List<String> groupAtUserList = new ArrayList<>();
    V2TIMElem elem;
    int elemType = V2TIM_ELEM_TYPE_NONE;
    private String cloudCustomData;
    private String localCustomData;
    private int localCustomInt;
    private boolean excludedFromLastMessage;
    private boolean excludedFromUnreadCount;

    public V2TIMMessage() {
    }

    public String getMsgID() {
        return msgID;
    }

    /**
     * Seconds since the epoch.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Always null in this stub; the SDK gives the remark the logged-in user set for the sender.
     */
    public String getFriendRemark() {
        return null;
    }

    /**
     * Always null in this stub; the SDK gives the sender's name card in the group.
     */
    public String getNameCard() {
        return null;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isSelf() {
        return self;
    }

    /**
     * The other user of a one-to-one message; null for a group message.
     */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public List<String> getGroupAtUserList() {
        return groupAtUserList;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }

    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return offlinePushInfo;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return elemType == V2TIM_ELEM_TYPE_TEXT ? (V2TIMTextElem) elem : null;
    }

    public V2TIMCustomElem getCustomElem() {
        return elemType == V2TIM_ELEM_TYPE_CUSTOM ? (V2TIMCustomElem) elem : null;
    }

    public V2TIMImageElem getImageElem() {
        return elemType == V2TIM_ELEM_TYPE_IMAGE ? (V2TIMImageElem) elem : null;
    }

    public V2TIMSoundElem getSoundElem() {
        return elemType == V2TIM_ELEM_TYPE_SOUND ? (V2TIMSoundElem) elem : null;
    }

    public V2TIMVideoElem getVideoElem() {
        return elemType == V2TIM_ELEM_TYPE_VIDEO ? (V2TIMVideoElem) elem : null;
    }

    public V2TIMFileElem getFileElem() {
        return elemType == V2TIM_ELEM_TYPE_FILE ? (V2TIMFileElem) elem : null;
    }

    public V2TIMLocationElem getLocationElem() {
        return elemType == V2TIM_ELEM_TYPE_LOCATION ? (V2TIMLocationElem) elem : null;
    }

    public V2TIMFaceElem getFaceElem() {
        return elemType == V2TIM_ELEM_TYPE_FACE ? (V2TIMFaceElem) elem : null;
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elemType == V2TIM_ELEM_TYPE_GROUP_TIPS ? (V2TIMGroupTipsElem) elem : null;
    }

    public V2TIMMergerElem getMergerElem() {
        return elemType == V2TIM_ELEM_TYPE_MERGER ? (V2TIMMergerElem) elem : null;
    }

    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public void setCloudCustomData(String data) {
        this.cloudCustomData = data;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public void setLocalCustomData(String customData) {
        this.localCustomData = customData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public void setLocalCustomInt(int customInt) {
        this.localCustomInt = customInt;
    }

    public boolean isExcludedFromLastMessage() {
        return excludedFromLastMessage;
    }

    public void setExcludedFromLastMessage(boolean excluded) {
        this.excludedFromLastMessage = excluded;
    }

    public boolean isExcludedFromUnreadCount() {
        return excludedFromUnreadCount;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        this.excludedFromUnreadCount = excluded;
    }
}
