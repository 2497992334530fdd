/*
 * Carries a sticker's name, image url and pixel size as an immutable MessageInfo, with the message
 * type fixed to the custom sticker constant.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A sticker message: its name, image url and pixel size.
 */
public class StickersMessageInfo extends MessageInfo {
    private final String name;
    private final String image;
    private final int height;
    private final int width;

    /**
     * Takes height before width, the reverse of ImageMessageInfo, so callers must pass them in
     * this order.
     */
    public StickersMessageInfo(String name, String image, int height, int width) {
        // Must equal StickersHelper.getMsgType().
        setMsgType(Constants.MSG_TYPE_CUSTOM_STICKER);
        this.name = name;
        this.image = image;
        this.height = height;
        this.width = width;
    }

    public String getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
