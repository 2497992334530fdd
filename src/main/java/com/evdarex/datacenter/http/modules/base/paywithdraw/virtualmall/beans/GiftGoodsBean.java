/*
 * Response bean for the giftGoods request, holding an array of gifts that each pair a gift id with
 * a GoodsInfoBean.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

public class GiftGoodsBean {
    private GiftBean[] gifts;

    public void setGifts(GiftBean[] gifts) {
        this.gifts = gifts;
    }

    public GiftBean[] getGifts() {
        return gifts;
    }

    /**
     * One array entry per gift: the id identifies the gift, and goods holds the mall item linked
     * to it.
     */
    public static class GiftBean {
        private long id;
        private GoodsInfoBean goods;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setGoods(GoodsInfoBean goods) {
            this.goods = goods;
        }

        public GoodsInfoBean getGoods() {
            return goods;
        }
    }
}
