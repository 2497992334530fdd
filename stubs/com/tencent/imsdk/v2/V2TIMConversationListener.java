package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Stand-in for the Tencent IM SDK: told of conversations that appear
 * or change (last message, unread count, pin, receive option).
 */
public abstract class V2TIMConversationListener {
    /**
     * Sync-state callbacks such as onSyncServerStart, which the Tencent SDK listener has, are not
     * offered here.
     */
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
