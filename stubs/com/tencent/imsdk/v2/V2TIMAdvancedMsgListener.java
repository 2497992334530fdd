package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: told of each message that reaches
 * the logged-in user.
 */
public abstract class V2TIMAdvancedMsgListener {
    /**
     * Only new messages are reported, unlike the Tencent SDK listener, which also has callbacks
     * such as onRecvMessageRevoked.
     */
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
