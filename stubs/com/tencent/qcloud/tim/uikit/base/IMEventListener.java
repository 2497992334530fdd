package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Replacement for the modified TUIKit: the IM events TUIKit hands to the listeners added with
 * TUIKit.addIMEventListener, on the main thread. Each method does nothing unless overridden.
 */
public abstract class IMEventListener {
    /**
     * A message reached the logged-in user.
     */
    public void onMessageReceived(V2TIMMessage msg) {
    }

    /**
     * A message went out through TUIKit.sendMessage; on a retry oldMessageId is the id the
     * message had before.
     */
    public void onMessageSend(V2TIMMessage message, boolean retry, String oldMessageId) {
    }

    /**
     * A message could not be sent: refused by the send interceptor or by the IM SDK.
     */
    public void onMessageSendFailed(V2TIMMessage msg, int code, String desc) {
    }

    /**
     * A message was written to local storage with TUIKit's insert calls.
     */
    public void onMessageInserted(V2TIMMessage message) {
    }

    /**
     * Conversations appeared or changed.
     */
    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }

    /**
     * The one-to-one chat with this user was marked read through TUIKit.
     */
    public void onC2CMessageReaded(String userID) {
    }

    /**
     * The group chat was marked read through TUIKit.
     */
    public void onGroupMessageReaded(String groupID) {
    }

    public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
    }

    public void onKickOffFromGroup(String groupID) {
    }

    public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
    }

    public void onReceiveGroupJoinApplication(String groupID, V2TIMGroupMemberInfo member, String opReason) {
    }
}
