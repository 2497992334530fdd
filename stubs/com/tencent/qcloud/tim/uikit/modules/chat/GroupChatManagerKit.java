package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

/**
 * Replacement for the modified TUIKit: the open group chat (a family or the world chat room).
 */
public class GroupChatManagerKit extends ChatManagerKit {
    private static GroupChatManagerKit sInstance;

    private GroupChatManagerKit() {
    }

    public static GroupChatManagerKit getInstance() {
        if (sInstance == null) {
            sInstance = new GroupChatManagerKit();
        }
        return sInstance;
    }

    @Override
    protected boolean isGroup() {
        return true;
    }
}
