/*
 * Describes one recharge shop item, built from a GoodsInfoBean through fromGoods or rebuilt from a
 * Parcel. fromGoods copies seven fields one by one, and writeToParcel and the private Parcel
 * constructor handle the same seven fields in the same order. The class is final, so no subclass
 * can add fields that the parcel code would leave out.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;

public final class RechargeShopItemBean implements Parcelable {
    private long id;
    private String name;
    private double price;
    /**
     * A boxed Double, so unlike price it can hold null.
     */
    private Double originPrice;
    private String label;
    private String desc;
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

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setOriginPrice(Double originPrice) {
        this.originPrice = originPrice;
    }

    public Double getOriginPrice() {
        return originPrice;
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

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    /**
     * Copies each field of goods into a new bean. A null goods throws NullPointerException at the
     * first getter call.
     */
    public static RechargeShopItemBean fromGoods(GoodsInfoBean goods) {
        RechargeShopItemBean bean = new RechargeShopItemBean();
        bean.setId(goods.getId());
        bean.setName(goods.getName());
        bean.setPrice(goods.getPrice());
        bean.setOriginPrice(goods.getOriginalPrice());
        bean.setLabel(goods.getLabel());
        bean.setDesc(goods.getDesc());
        bean.setDefault(goods.isDefault());
        return bean;
    }

    public RechargeShopItemBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.price);
        // writeValue is used because originPrice is a Double that may be null. It writes a type
        // tag and accepts null, whereas writeDouble would unbox the value and throw on null.
        dest.writeValue(this.originPrice);
        dest.writeString(this.label);
        dest.writeString(this.desc);
        dest.writeByte((byte) (this.isDefault ? 1 : 0));
    }

    private RechargeShopItemBean(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.price = in.readDouble();
        // readValue returns the boxed Double or null, so a null originPrice comes back as null.
        this.originPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.label = in.readString();
        this.desc = in.readString();
        // Only a byte equal to 1 reads as true. writeToParcel writes exactly 1 or 0, so the flag
        // survives the round trip.
        this.isDefault = in.readByte() == 1;
    }

    public static final Parcelable.Creator<RechargeShopItemBean> CREATOR = new Parcelable.Creator<RechargeShopItemBean>() {
        @Override
        public RechargeShopItemBean createFromParcel(Parcel source) {
            return new RechargeShopItemBean(source);
        }

        @Override
        public RechargeShopItemBean[] newArray(int size) {
            return new RechargeShopItemBean[size];
        }
    };
}
