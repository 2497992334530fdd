/*
 * Holds the result of receiving a red packet: an income stored as a long, a count num and the gift
 * definition. No values are checked; income and num are 0 and gift is null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class ReceiveRedPacketBean {
    private long income;
    private int num;
    private ConfigBean.GiftBean gift;

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public long getIncome() {
        return income;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
