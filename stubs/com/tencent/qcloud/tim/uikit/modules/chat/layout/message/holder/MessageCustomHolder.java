package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

/**
 * Replacement for the modified TUIKit: the row of an item of the app's own kind; the app's chat
 * controller fills its content.
 */
public class MessageCustomHolder extends MessageContentHolder {
    public MessageCustomHolder(View itemView) {
        super(itemView);
    }
}
