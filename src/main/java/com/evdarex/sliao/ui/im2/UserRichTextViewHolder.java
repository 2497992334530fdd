/*
 * View holder for rich text bubbles, adding nothing to MessageCustomHolder beyond the constructor.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class UserRichTextViewHolder extends MessageCustomHolder {
    public UserRichTextViewHolder(View itemView) {
        super(itemView);
    }
}
