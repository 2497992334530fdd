/*
 * Carries the already styled text of one rich text message and tags it with the rich text type.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class RichTextMessageInfo extends MessageInfo {
    protected CharSequence content;

    public RichTextMessageInfo(CharSequence content) {
        setMsgType(Constants.MSG_TYPE_RICH_TEXT);

        this.content = content;
    }

    public CharSequence getContent() {
        return content;
    }
}
