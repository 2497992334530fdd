package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * Replacement for the modified TUIKit: which chat a ChatLayout shows: the other user's or the
 * group's IM id, the type (V2TIMConversation.V2TIM_C2C or V2TIM_GROUP) and the title.
 */
public class ChatInfo {
    private String id;
    private int type = V2TIMConversation.V2TIM_C2C;
    private String chatName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
