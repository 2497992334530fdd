/*
 * A plain MessageCustomHolder subclass that gives TaskRewardHelper a holder type of its own.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class TaskRewardViewHolder extends MessageCustomHolder {

    public TaskRewardViewHolder(View itemView) {
        super(itemView);
    }

}
