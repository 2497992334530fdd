/*
 * Describes one shop entry with its name, prices and labels, plus a nested array of ItemBean
 * entries each carrying an id, a double num, an optional level and a long time. It is plain state
 * with getters and setters and no logic, filled by decoding responses from the shop calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

public class GoodsInfoBean {
    private long id;
    private String name;
    private String icon;
    private int shopId;
    private String label;
    private String desc;
    private int payCoin;
    /**
     * price is a primitive double that stays 0.0 when never set, whereas originalPrice is a boxed
     * Double that can stay null, so a missing original price stays distinct from a zero one.
     */
    private double price;
    private Double originalPrice;
    private ItemBean[] items;
    private String tripleUrl;
    /**
     * The accessors are named isDefault and setDefault, so JavaBeans introspection sees the
     * property as "default" rather than "isDefault".
     */
    private boolean isDefault;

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

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setPayCoin(int payCoin) {
        this.payCoin = payCoin;
    }

    public int getPayCoin() {
        return payCoin;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setItems(ItemBean[] items) {
        this.items = items;
    }

    public ItemBean[] getItems() {
        return items;
    }

    public void setTripleUrl(String tripleUrl) {
        this.tripleUrl = tripleUrl;
    }

    public String getTripleUrl() {
        return tripleUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * lvl is a boxed Integer and can stay null, while id, num and time are primitives that fall
     * back to zero when never set.
     */
    public static class ItemBean {
        private long id;
        private double num;
        private Integer lvl;
        private long time;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(double num) {
            this.num = num;
        }

        public double getNum() {
            return num;
        }

        public void setLvl(Integer lvl) {
            this.lvl = lvl;
        }

        public Integer getLvl() {
            return lvl;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
