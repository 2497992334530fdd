/*
 * Describes one shop gift with its price and an optional original price, and can be sent across
 * Android components as a Parcelable. writeToParcel writes gift, price and originalPrice in that
 * order. The private Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

@SuppressWarnings("unused")
public final class GiftShopItemBean implements Parcelable {

    private ConfigBean.GiftBean gift;
    private double price;
    /**
     * Boxed so it can be null when there is no original price, unlike price, which defaults to
     * 0.0.
     */
    private Double originalPrice;

    public GiftShopItemBean() {
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.gift, flags);
        dest.writeDouble(this.price);
        // writeValue records a type tag before the value, so a null originalPrice survives the
        // round trip; writeDouble could not carry null.
        dest.writeValue(this.originalPrice);
    }

    private GiftShopItemBean(Parcel in) {
        this.gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
        this.price = in.readDouble();
        // The cast is required because readValue returns Object; it yields null when null was
        // written.
        this.originalPrice = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<GiftShopItemBean> CREATOR = new Parcelable.Creator<GiftShopItemBean>() {
        @Override
        public GiftShopItemBean createFromParcel(Parcel source) {
            return new GiftShopItemBean(source);
        }

        @Override
        public GiftShopItemBean[] newArray(int size) {
            return new GiftShopItemBean[size];
        }
    };
}
