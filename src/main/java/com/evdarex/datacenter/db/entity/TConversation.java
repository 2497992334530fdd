/*
 * Holds a conversation id and whether its video tip bar has been closed, each with a getter and
 * setter. The no-argument constructor leaves the id null and the flag false.
 */
package com.evdarex.datacenter.db.entity;

public class TConversation {
    /**
     * 会话ID
     */
    private String conversationId;

    /**
     * 是否已关闭视频提示条
     */
    private boolean isVideoTipClosed;

    public TConversation() {
    }

    public TConversation(String conversationId, boolean isVideoTipClosed) {
        this.conversationId = conversationId;
        this.isVideoTipClosed = isVideoTipClosed;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setVideoTipClosed(boolean videoTipClosed) {
        isVideoTipClosed = videoTipClosed;
    }

    public boolean isVideoTipClosed() {
        return isVideoTipClosed;
    }

    /**
     * Prints both fields, quoting only the id, for logging.
     */
    @Override
    public String toString() {
        return "TConversation{" +
                "conversationId='" + conversationId + '\'' +
                ", isVideoTipClosed=" + isVideoTipClosed +
                '}';
    }
}
