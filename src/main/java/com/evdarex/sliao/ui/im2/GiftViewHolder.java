/*
 * Holder type for sent and pre-sent gift bubbles that adds nothing to the base holder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class GiftViewHolder extends MessageCustomHolder {
    public GiftViewHolder(View itemView) {
        super(itemView);
    }
}
