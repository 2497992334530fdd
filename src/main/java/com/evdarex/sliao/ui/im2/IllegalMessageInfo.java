/*
 * Empty message model tagged with the illegal type; it carries no data.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class IllegalMessageInfo extends MessageInfo {
    public IllegalMessageInfo() {
        this.setMsgType(Constants.MSG_TYPE_ILLEGAL);
    }
}
