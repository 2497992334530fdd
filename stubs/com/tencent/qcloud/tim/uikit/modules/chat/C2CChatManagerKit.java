package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

/**
 * Replacement for the modified TUIKit: the open one-to-one chat.
 */
public class C2CChatManagerKit extends ChatManagerKit {
    private static C2CChatManagerKit sInstance;

    private C2CChatManagerKit() {
    }

    public static C2CChatManagerKit getInstance() {
        if (sInstance == null) {
            sInstance = new C2CChatManagerKit();
        }
        return sInstance;
    }

    @Override
    protected boolean isGroup() {
        return false;
    }
}
