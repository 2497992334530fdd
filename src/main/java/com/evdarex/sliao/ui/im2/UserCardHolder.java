/*
 * A plain MessageCustomHolder subclass that serves as the holder type for user card messages.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class UserCardHolder extends MessageCustomHolder {

    public UserCardHolder(View itemView) {
        super(itemView);
    }

}
