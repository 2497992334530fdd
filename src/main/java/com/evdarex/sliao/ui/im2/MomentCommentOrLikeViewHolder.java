/*
 * Gives moment comment and like rows their own holder type. All behaviour is inherited from
 * MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class MomentCommentOrLikeViewHolder extends MessageCustomHolder {
    public MomentCommentOrLikeViewHolder(View itemView) {
        super(itemView);
    }
}
