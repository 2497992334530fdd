/*
 * Immutable message model carrying the styled text and packet-icon flag that UserRichTextHelper
 * produces and that its bindViewHolder reads.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class UserRichTextMessageInfo extends MessageInfo {
    private final CharSequence content;
    private final boolean showPacket;

    /**
     * Tags the message with the same type constant that UserRichTextHelper.getMsgType returns.
     */
    public UserRichTextMessageInfo(CharSequence text, boolean showPacket) {
        setMsgType(Constants.MSG_TYPE_USER_RICH_TEXT);
        content = text;
        this.showPacket = showPacket;
    }

    public CharSequence getContent() {
        return content;
    }

    public boolean isShowPacket() {
        return showPacket;
    }
}
