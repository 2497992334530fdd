/*
 * A plain MessageCustomHolder subclass that gives UnsupportedHelper a holder type of its own.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class UnsupportedViewHolder extends MessageCustomHolder {

    public UnsupportedViewHolder(View itemView) {
        super(itemView);
    }

}
