/*
 * Carries only whether the group was muted, tagged with the type GroupMuteHelper handles.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class GroupMuteMessageInfo extends MessageInfo {
    private final boolean isMute;

    public GroupMuteMessageInfo(boolean isMute) {
        this.setMsgType(Constants.MSG_TYPE_GROUP_MUTE);
        this.isMute = isMute;
    }

    public boolean isMute() {
        return isMute;
    }
}
