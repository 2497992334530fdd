package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: lists, reads, pins and deletes
 * conversations. The list is ordered pinned first, then by last message, newest first.
 */
public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    /**
     * No removeConversationListener is offered, unlike the Tencent SDK manager, so a listener
     * added here stays registered.
     */
    public void addConversationListener(V2TIMConversationListener listener) {
        LocalIMStore.get().conversationListeners.add(listener);
    }

    /**
     * nextSeq is the index to start at (0 for the first page).
     */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        LocalIMStore.get().conversationList(nextSeq, count, callback);
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        LocalIMStore.get().getConversation(conversationID, callback);
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        LocalIMStore.get().deleteConversation(conversationID, callback);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        LocalIMStore.get().pin(conversationID, isPinned, callback);
    }
}
