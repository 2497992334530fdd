/*
 * A plain MessageCustomHolder subclass that gives SystemTipRichTextHelper a holder type of its
 * own.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class SystemTipRichTextViewHolder extends MessageCustomHolder {

    public SystemTipRichTextViewHolder(View itemView) {
        super(itemView);
    }

}
