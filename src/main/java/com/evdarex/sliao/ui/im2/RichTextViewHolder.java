/*
 * Holder type for rich text rows; all behaviour comes from MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class RichTextViewHolder extends MessageCustomHolder {
    public RichTextViewHolder(View itemView) {
        super(itemView);
    }
}
