/*
 * Model for the fate card that keeps only whether the user-detail task is completed, and tags
 * itself with the fate-recommend message type when constructed.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Message model for the fate recommend card.
 */
public class FateRecommendMessageInfo extends MessageInfo {
    private final boolean isUserDetailTaskCompleted;

    public FateRecommendMessageInfo(boolean isUserDetailTaskCompleted) {
        setMsgType(Constants.MSG_TYPE_FATE_RECOMMEND);
        this.isUserDetailTaskCompleted = isUserDetailTaskCompleted;
    }

    public boolean isUserDetailTaskCompleted() {
        return isUserDetailTaskCompleted;
    }
}
