/*
 * Holds the discounted gift reply as a List of the same GiftBean entries that GiftGoodsBean keeps
 * in an array.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import java.util.List;

public class GiftGoodsWithDiscountBean {
    private List<GiftGoodsBean.GiftBean> gifts;

    public List<GiftGoodsBean.GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftGoodsBean.GiftBean> gifts) {
        this.gifts = gifts;
    }
}
