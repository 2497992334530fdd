/*
 * Custom-message holder for group mute notices; it adds nothing to MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class GroupMuteViewHolder extends MessageCustomHolder {
    public GroupMuteViewHolder(View itemView) {
        super(itemView);
    }
}
