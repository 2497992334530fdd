/*
 * Holds the gift, count and receiver that GroupGiftSentHelper resolved for one group-gift message;
 * the type tag set in the constructor ties the model to that helper. The receiver is the only
 * field that can change, and it is swapped when cached user info updates.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class GroupGiftSentMessageInfo extends MessageInfo {

    private final ConfigBean.GiftBean gift;
    private final int giftNum;
    /**
     * Not final because onUserInfoMemoryCacheChanged replaces it with fresher user info.
     */
    private TUser receiver;

    public GroupGiftSentMessageInfo(TUser receiver, ConfigBean.GiftBean gift, int giftNum) {
        this.setMsgType(Constants.MSG_TYPE_GROUP_GIFT_SENT);
        this.receiver = receiver;
        this.gift = gift;
        this.giftNum = giftNum;
    }

    public void setReceiver(TUser receiver) {
        this.receiver = receiver;
    }

    public TUser getReceiver() {
        return receiver;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
