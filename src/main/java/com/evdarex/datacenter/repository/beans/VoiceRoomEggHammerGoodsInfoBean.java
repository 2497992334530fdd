/*
 * Plain holder for a goods id and its double price; both are 0 until set, and neither setter
 * checks its value.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * The goods that sells egg hammers, and its price.
 */
public class VoiceRoomEggHammerGoodsInfoBean {
    private long goodsId;
    private double price;

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
