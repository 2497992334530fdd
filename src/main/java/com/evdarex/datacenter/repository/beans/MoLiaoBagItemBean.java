/*
 * Like BagItemBean, but it adds a boxed hammer value next to the gift and long count. Because
 * hammer is boxed, it stays null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class MoLiaoBagItemBean {
    private ConfigBean.GiftBean gift;
    private Integer hammer;
    private long num;

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setHammer(Integer hammer) {
        this.hammer = hammer;
    }

    public Integer getHammer() {
        return hammer;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getNum() {
        return num;
    }
}
