/*
 * Custom-message holder for greeting images; ImageHelper clears its msgContentFrame background and
 * padding.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class ImageViewHolder extends MessageCustomHolder {
    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
