/*
 * Holder for greeting-audio bubbles; adds nothing to MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class AudioViewHolder extends MessageCustomHolder {
    public AudioViewHolder(View itemView) {
        super(itemView);
    }
}
