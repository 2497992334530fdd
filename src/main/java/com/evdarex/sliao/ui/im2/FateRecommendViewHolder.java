/*
 * Holder type for fate cards that adds nothing to the base custom-message holder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class FateRecommendViewHolder extends MessageCustomHolder {
    public FateRecommendViewHolder(View itemView) {
        super(itemView);
    }
}
