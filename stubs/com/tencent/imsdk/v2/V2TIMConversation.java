package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK: a snapshot of one conversation,
 * taken when it is handed out.
 */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    /**
     * No show name, face URL or draft text is kept, unlike the Tencent SDK conversation, which
     * also offers getShowName, getFaceUrl and getDraftText.
     */
    private final String conversationID;
    private final int type;
    private final String userID;
    private final String groupID;
    private final String groupType;
    private final V2TIMMessage lastMessage;
    private final int unreadCount;
    private final int recvOpt;
    private final boolean pinned;
    private final List<V2TIMGroupAtInfo> groupAtInfoList;

    V2TIMConversation(String conversationID, int type, String userID, String groupID, String groupType,
                      V2TIMMessage lastMessage, int unreadCount, int recvOpt, boolean pinned,
                      List<V2TIMGroupAtInfo> groupAtInfoList) {
        this.conversationID = conversationID;
        this.type = type;
        this.userID = userID;
        this.groupID = groupID;
        this.groupType = groupType;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
        this.recvOpt = recvOpt;
        this.pinned = pinned;
        this.groupAtInfoList = new ArrayList<>(groupAtInfoList);
    }

    /**
     * "c2c_" + user id or "group_" + group id.
     */
    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public boolean isPinned() {
        return pinned;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
