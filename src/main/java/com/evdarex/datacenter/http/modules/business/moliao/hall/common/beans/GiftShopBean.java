/*
 * Holds the response parsed from Api.giftShop. It has the same fields as GiftBagBean but is a
 * separate type, so code handling both needs each class.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

//礼物信息
public class GiftShopBean {
    /**
     * This price is kept apart from the nested gift's own price, and no code here ties the two
     * together.
     */
    private double price;
    private int lottery;
    /**
     * The long lottery2 and the int lottery are independent fields with separate setters; neither
     * is derived from the other.
     */
    private long lottery2;
    private GiftBean gift;

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    public int getLottery() {
        return lottery;
    }

    public void setLottery2(long lottery) {
        this.lottery2 = lottery;
    }
    public long getLottery2() {
        return lottery2;
    }
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }



    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    /**
     * Holds just the gift id and price for the shop response. It is distinct from
     * GiftBagBean.GiftBean despite having identical fields.
     */
    public static class GiftBean {
        private long id;
        private double price;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
        public void setPrice(double price) {
            this.price = price;
        }

        public double getPrice() {
            return price;
        }
    }
}
