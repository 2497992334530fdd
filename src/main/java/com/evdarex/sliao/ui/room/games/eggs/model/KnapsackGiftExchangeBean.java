/*
 * Carries one item's id, name, icon, count, exchange flag, exchange count and price, with getters
 * and setters, and flattens itself into an Android Parcel so it can be passed between components.
 * The CREATOR rebuilds instances through the Parcel constructor, which must read values in exactly
 * the order writeToParcel writes them.
 */
package com.evdarex.sliao.ui.room.games.eggs.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KnapsackGiftExchangeBean implements Parcelable {
    private long id;
    private boolean isExchange; //是否可兑换
    private int exchangeNum;  //兑换蛋锤数量
    private String name;
    private String icon;
    private long num;

    private double price;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public KnapsackGiftExchangeBean() {

    }

    /**
     * Reads the six values back in the order writeToParcel wrote them. The flag comes back from a
     * byte, so any nonzero byte means true. A reordered read would shift every later value.
     */
    protected KnapsackGiftExchangeBean(Parcel in) {
        id = in.readLong();
        isExchange = in.readByte() != 0;
        exchangeNum = in.readInt();
        name = in.readString();
        icon = in.readString();
        num = in.readLong();
    }

    public static final Creator<KnapsackGiftExchangeBean> CREATOR = new Creator<KnapsackGiftExchangeBean>() {
        @Override
        public KnapsackGiftExchangeBean createFromParcel(Parcel in) {
            return new KnapsackGiftExchangeBean(in);
        }

        @Override
        public KnapsackGiftExchangeBean[] newArray(int size) {
            return new KnapsackGiftExchangeBean[size];
        }
    };

    public boolean isExchange() {
        return isExchange;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setExchange(boolean exchange) {
        isExchange = exchange;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public int getExchangeNum() {
        return exchangeNum;
    }

    public void setExchangeNum(int exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the parcel layout: id, flag as 1 or 0, exchange count, name, icon, count. Keep
     * it in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeByte((byte) (isExchange ? 1 : 0));
        dest.writeInt(exchangeNum);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeLong(num);
    }
}
