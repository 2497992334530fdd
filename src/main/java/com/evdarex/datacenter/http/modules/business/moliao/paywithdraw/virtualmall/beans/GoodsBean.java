/*
 * Wraps the goods array returned by the shop goods, purchased-only and unpurchased-only calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

public class GoodsBean {
    private GoodsInfoBean[] goods;

    public void setGoods(GoodsInfoBean[] goods) {
        this.goods = goods;
    }

    public GoodsInfoBean[] getGoods() {
        return goods;
    }
}
