/*
 * Immutable model for a gift bubble that holds the label-choosing gift type, the gift id looked up
 * in config, the count, and the custom message type that decides which builder draws it.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class GiftMessageInfo extends MessageInfo {
    private final int type;
    private final long giftId;
    private final int giftNum;
    private final int customType;


    public GiftMessageInfo(int type, long giftId, int giftNum, int customType) {
        setMsgType(Constants.MSG_TYPE_GIFT);
        this.type = type;
        this.giftId = giftId;
        this.giftNum = giftNum;
        this.customType = customType;
    }

    public int getType() {
        return type;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getCustomType() {
        return customType;
    }

}
