/*
 * Carries a voice message's file url and duration as an immutable MessageInfo. The constructor
 * fixes its message type to the audio constant, so readers can tell it apart by type.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * A greeting voice message: its file url and duration in milliseconds.
 */
public class AudioMessageInfo extends MessageInfo {
    private final String url;
    private final long duration;

    public AudioMessageInfo(String url, long duration) {
        // Must equal AudioHelper.getMsgType().
        setMsgType(Constants.MSG_TYPE_AUDIO);
        this.url = url;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
