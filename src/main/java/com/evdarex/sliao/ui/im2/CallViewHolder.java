/*
 * Thin holder that passes the row view to MessageCustomHolder and adds no behavior of its own.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class CallViewHolder extends MessageCustomHolder {

    public CallViewHolder(View view) {
        super(view);
    }

}
