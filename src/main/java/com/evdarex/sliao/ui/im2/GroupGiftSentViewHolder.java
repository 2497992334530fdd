/*
 * Custom-message holder for gift cards; it adds nothing to MessageCustomHolder except its own
 * type.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class GroupGiftSentViewHolder extends MessageCustomHolder {
    public GroupGiftSentViewHolder(View itemView) {
        super(itemView);
    }
}
