/*
 * Immutable model for the gift-received card that holds the sender, charm and income parsed from
 * the notify, and tags itself with the gift-receive message type.
 */
package com.evdarex.sliao.ui.im2;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

/**
 * Model for the gift received card.
 */
public class GiftReceivedMessageInfo extends MessageInfo {
    private final TUser from;
    private final int charm;
    private final long income;

    public GiftReceivedMessageInfo(TUser from, int charm, long income) {
        setMsgType(Constants.MSG_TYPE_GIFT_RECEIVE);
        this.from = from;
        this.charm = charm;
        this.income = income;
    }

    public TUser getFrom() {
        return from;
    }

    public int getCharm() {
        return charm;
    }

    public long getIncome() {
        return income;
    }
}
