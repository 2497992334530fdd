/*
 * Marks an unsupported message and records whether its sender was the administrator account, which
 * picks the tip or the bubble layout.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class UnsupportedMessageInfo extends MessageInfo {
    private final boolean isAdmin;

    public UnsupportedMessageInfo(boolean isAdmin) {
        setMsgType(Constants.MSG_TYPE_UNSUPPORTED);
        this.isAdmin = isAdmin;
    }

    public boolean isAdmin() {
        return isAdmin;
    }
}
