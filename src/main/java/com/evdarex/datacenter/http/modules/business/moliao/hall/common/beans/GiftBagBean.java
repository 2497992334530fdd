/*
 * Holds the response parsed from Api.giftBag: two lottery values, a price and the nested gift's id
 * and price. It has only plain getters and setters, with no logic.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class GiftBagBean {
    private int lottery;
    private GiftBean gift;
    /**
     * Stored separately from the int lottery and set through its own setter. Setting one never
     * changes the other.
     */
    private long lottery2;
    /**
     * The top-level price is independent of gift.price; nothing here keeps the two in step.
     */
    private double price;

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
    public double getPrice() {  return price;  }

    public void setPrice(double price) {  this.price = price;  }



    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    /**
     * Nested gift holding only an id and price. It is a different class from
     * GiftShopBean.GiftBean, so the two are not assignable to each other.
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
