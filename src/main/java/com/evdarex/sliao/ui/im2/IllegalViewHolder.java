/*
 * Custom-message holder for the illegal-message notice, with nothing added.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class IllegalViewHolder extends MessageCustomHolder {
    public IllegalViewHolder(View itemView) {
        super(itemView);
    }
}
