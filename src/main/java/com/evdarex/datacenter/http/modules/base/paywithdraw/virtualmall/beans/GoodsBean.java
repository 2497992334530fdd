/*
 * Response bean for the getGoods request, holding the returned goods as an array of GoodsInfoBean.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

public class GoodsBean {
    private GoodsInfoBean[] goods;

    public void setGoods(GoodsInfoBean[] goods) {
        this.goods = goods;
    }

    public GoodsInfoBean[] getGoods() {
        return goods;
    }
}
