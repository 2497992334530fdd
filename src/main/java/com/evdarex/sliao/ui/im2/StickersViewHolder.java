/*
 * Holder type for sticker rows; behaviour is inherited unchanged from MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class StickersViewHolder extends MessageCustomHolder {
    public StickersViewHolder(View itemView) {
        super(itemView);
    }
}
