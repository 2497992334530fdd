/*
 * One entry of the coin exchange shop: id, name, icon address, description and a whole-number
 * price, each set and read separately.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * An item of the coin exchange shop.
 */
public class ExchangeShopItemBean {
    private long id;
    private String name;
    private String icon;
    private String desc;
    private long price;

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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The price is a long count of coins, so an item costing 500 coins stores 500 with no
     * fractional part.
     */
    public void setPrice(long price) {
        this.price = price;
    }

    public long getPrice() {
        return price;
    }
}
