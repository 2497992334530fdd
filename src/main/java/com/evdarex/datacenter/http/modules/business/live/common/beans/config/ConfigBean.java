/*
 * Carries a configuration made of a gift list, notice text, three shop ids, a pay coin amount and
 * a PkVideoBean, and implements Parcelable so it can travel through an Android Parcel. The private
 * Parcel constructor, reached only through CREATOR, reads the fields in exactly the order
 * writeToParcel writes them. GiftBean and PkVideoBean are nested through their own Parcelable
 * implementations.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean implements Parcelable {
    private GiftBean[] gifts;
    private String notice;
    private int giftShopId;
    private int payCoin;
    private int chargeShopId;
    private PkVideoBean pkVideo;

    private int vipShopId;

    public ConfigBean() {
    }

    public void setGifts(GiftBean[] gifts) {
        this.gifts = gifts;
    }

    public GiftBean[] getGifts() {
        return gifts;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setGiftShopId(int giftShopId) {
        this.giftShopId = giftShopId;
    }

    public int getGiftShopId() {
        return giftShopId;
    }

    public void setPayCoin(int payCoin) {
        this.payCoin = payCoin;
    }

    public int getPayCoin() {
        return payCoin;
    }

    public void setChargeShopId(int chargeShopId) {
        this.chargeShopId = chargeShopId;
    }

    public int getChargeShopId() {
        return chargeShopId;
    }

    public void setPkVideo(PkVideoBean pkVideo) {
        this.pkVideo = pkVideo;
    }

    public int getVipShopId() {
        return vipShopId;
    }

    public void setVipShopId(int vipShopId) {
        this.vipShopId = vipShopId;
    }

    public PkVideoBean getPkVideo() {
        return pkVideo;
    }

    private ConfigBean(Parcel source) {
        // Reads must mirror the write sequence gifts, notice, giftShopId, payCoin, chargeShopId,
        // pkVideo, vipShopId; a new field has to go at the same position in both methods, or every
        // later value is read from the wrong place.
        gifts = source.createTypedArray(GiftBean.CREATOR);
        notice = source.readString();
        giftShopId = source.readInt();
        payCoin = source.readInt();
        chargeShopId = source.readInt();
        // PkVideoBean's class loader lets the class name that writeParcelable stored be resolved;
        // a pkVideo that was null when written reads back as null.
        pkVideo = source.readParcelable(PkVideoBean.class.getClassLoader());
        vipShopId = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedArray stores the length before the elements, so a null gifts array round-trips
        // as null through createTypedArray.
        dest.writeTypedArray(gifts, flags);
        dest.writeString(notice);
        dest.writeInt(giftShopId);
        dest.writeInt(payCoin);
        dest.writeInt(chargeShopId);
        dest.writeParcelable(pkVideo, flags);
        dest.writeInt(vipShopId);
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcelled contents hold no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<ConfigBean> CREATOR = new Parcelable.Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel source) {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };
}
