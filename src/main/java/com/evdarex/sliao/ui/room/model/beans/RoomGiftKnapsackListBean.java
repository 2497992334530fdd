/*
 * Mutable model for one gift of the send-gift panel; every field has a plain getter and setter and
 * there is no logic. price is a primitive double, while originalPrice is a boxed Double.
 */
package com.evdarex.sliao.ui.room.model.beans;

/**
 * A gift of the send-gift panel, from the shop (price, and the original price when discounted)
 * or from the bag (num held).
 */
public class RoomGiftKnapsackListBean {
    private long id;
    private String icon;
    private String name;
    private String effect;
    private double price;
    /**
     * Boxed so null can stand for no original price; callers unboxing it must check for null
     * first.
     */
    private Double originalPrice;
    private int type;
    private long num;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}
