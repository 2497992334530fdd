/*
 * Holds the exchange goods id and an int price, the diamonds one coin gives: with price 10, 5
 * coins give 50 diamonds.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * The goods that exchanges chat coins for diamonds, and how many diamonds one coin gives.
 */
public class LiaoBi2DiamondExchangeItemBean {
    private long id;
    private int price;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }
}
