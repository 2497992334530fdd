/*
 * Plain holder that pairs a ConfigBean.GiftBean with the long count owned and a double price, read
 * and written through accessors.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * A bag gift that can be sold, with the number owned and its price.
 */
public class VoiceGiftSaleItemBean {
    private ConfigBean.GiftBean gift;
    private long num;
    /**
     * Price as a double; whether it is per gift or for the whole count is not settled by this
     * class.
     */
    private double price;

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getNum() {
        return num;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
