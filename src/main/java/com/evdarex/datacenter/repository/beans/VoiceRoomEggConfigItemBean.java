/*
 * Pairs a ConfigBean.GiftBean with a double price and gives items a sort order by price, highest
 * first.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

@Keep
public class VoiceRoomEggConfigItemBean implements Comparable<VoiceRoomEggConfigItemBean> {

    private ConfigBean.GiftBean gift; // 礼物信息
    private double price; // 消耗的价格

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Reverses the natural order. With prices 10 and 5, v is 5, so -1 is returned and 10 sorts
     * first. A NaN difference passes neither test and yields 0.
     */
    @Override
    public int compareTo(VoiceRoomEggConfigItemBean o) {
        double v = this.price - o.price;
        if (v < 0) {
            return 1;
        } else if (v > 0) {
            return -1;
        } else {
            return 0;
        }
    }
}
