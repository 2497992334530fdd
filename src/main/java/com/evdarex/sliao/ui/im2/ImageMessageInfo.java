/*
 * Carries an image message's url and pixel width and height as an immutable MessageInfo. The
 * constructor fixes the message type to the image constant so readers can branch on it.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A greeting image message: its url and pixel size.
 */
public class ImageMessageInfo extends MessageInfo {
    private final String url;
    private final int width;
    private final int height;

    public ImageMessageInfo(String url, int width, int height) {
        // Must equal ImageHelper.getMsgType().
        setMsgType(Constants.MSG_TYPE_IMAGE);
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
