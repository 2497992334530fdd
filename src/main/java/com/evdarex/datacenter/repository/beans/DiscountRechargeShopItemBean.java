/*
 * Holds a discounted offer: the goods id, the name, and both prices as doubles, each set and read
 * separately.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A discounted charge offer: its goods id, name, original and current price.
 */
public class DiscountRechargeShopItemBean {
    private long id;
    private String name;
    /**
     * The discount is the gap between the two prices, e.g. origin 30.0 and price 18.0 means 12.0
     * off, or 40 percent; this class does not compute it.
     */
    private double originPrice;
    private double price;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOriginPrice(double originPrice) {
        this.originPrice = originPrice;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }
}
