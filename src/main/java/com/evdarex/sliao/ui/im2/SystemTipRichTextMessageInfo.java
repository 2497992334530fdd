/*
 * Holds the markup of one rich-text system tip, tagged with the message type that
 * SystemTipRichTextHelper.getMsgType reports.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class SystemTipRichTextMessageInfo extends MessageInfo {
    /**
     * Set once from the payload's data.content and passed unchanged to RichTextHelper.
     */
    private final String content;

    public SystemTipRichTextMessageInfo(String content) {
        setMsgType(Constants.MSG_TYPE_SYSTEM_TIP_RICH_TXT);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
