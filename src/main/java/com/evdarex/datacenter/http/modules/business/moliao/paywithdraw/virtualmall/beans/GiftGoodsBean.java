/*
 * Decodes the gift goods reply as an array of GiftBean entries, each pairing a gift id with the
 * GoodsInfoBean it refers to.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

public class GiftGoodsBean {
    private GiftBean[] gifts;

    public void setGifts(GiftBean[] gifts) {
        this.gifts = gifts;
    }

    public GiftBean[] getGifts() {
        return gifts;
    }

    /**
     * Also reused as the list element type of GiftGoodsWithDiscountBean.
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
