/*
 * Plain holder for a shop entry's goods id, double price, long duration and the
 * ConfigBean.DressBean it sells, filled and read through accessors.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * A dress offered in the shop: goods id, price, duration (-1 for ever) and the dress.
 */
public class VoiceDressShopItemBean {
    private long goodsId;
    private double price;
    /**
     * Nothing here checks the duration, so 0 or any negative value other than the forever marker
     * passes through unchanged.
     */
    private long time;
    private ConfigBean.DressBean dress;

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

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }
}
