/*
 * Mutable settings of a voice match order: a gift and its count, a range from OrderInfoBean, a
 * receiving flag and a flag for accepting new users. The fields are independent, and nothing ties
 * giftNum to gift, so code that sets one must keep the other in step. The booleans default to
 * false and the objects to null until they are set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;

public class VoiceMatchOrderInfoBean {
    /**
     * Count of the gift stored in the gift field; 0 until set.
     */
    private int giftNum;
    private OrderInfoBean.RangeBean range;
    private boolean isReceiving;
    private boolean acceptNewUser;
    private ConfigBean.GiftBean gift;

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setRange(OrderInfoBean.RangeBean range) {
        this.range = range;
    }

    public OrderInfoBean.RangeBean getRange() {
        return range;
    }

    public void setIsReceiving(boolean isReceiving) {
        this.isReceiving = isReceiving;
    }

    public boolean getIsReceiving() {
        return isReceiving;
    }

    public void setAcceptNewUser(boolean acceptNewUser) {
        this.acceptNewUser = acceptNewUser;
    }

    public boolean getAcceptNewUser() {
        return acceptNewUser;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }
}
