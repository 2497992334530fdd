/*
 * Extends the voice hall ConfigBean with hall-specific server settings, such as shop ids, the
 * withdraw ratio, the gift discount and the WeChat switches. It stays Parcelable by chaining to
 * the superclass in both directions. The Parcel constructor and writeToParcel read and write the
 * superclass fields first, then this class's fields in one fixed order. CREATOR rebuilds instances
 * through that constructor.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigBean extends com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean {
    private String chatTips;
    private int vipShopId;
    private int appleVipShopId;
    private int withdrawRatio;
    private int heartbeatGiftShopId;
    /**
     * This is a boxed Long, so it can be null, unlike the int and float settings, which default to
     * 0. It is parcelled with writeValue/readValue so a null survives.
     */
    private Long browseUserDetailTime;
    private int giftVersion;
    /**
     * Stored as a float; nothing in this class limits its range or checks how it is used.
     */
    private float giftFemaleDiscount;
    private int unreadMessageCount;
    //微信切换开关
    private boolean wechatSwitch;
    //微信视频时长界定
    private int wechatVideoTimeLimit;

    public void setChatTips(String tips) {
        this.chatTips = tips;
    }

    public String getChatTips() {
        return chatTips;
    }

    public void setVipShopId(int vipShopId) {
        this.vipShopId = vipShopId;
    }

    public int getVipShopId() {
        return vipShopId;
    }

    public void setAppleVipShopId(int vipShopId) {
        this.appleVipShopId = vipShopId;
    }

    public int getAppleVipShopId() {
        return appleVipShopId;
    }

    public void setWithdrawRatio(int withdrawRatio) {
        this.withdrawRatio = withdrawRatio;
    }

    public int getWithdrawRatio() {
        return withdrawRatio;
    }

    public void setHeartbeatGiftShopId(int heartbeatGiftShopId) {
        this.heartbeatGiftShopId = heartbeatGiftShopId;
    }

    public int getHeartbeatGiftShopId() {
        return heartbeatGiftShopId;
    }

    public Long getBrowseUserDetailTime() {
        return browseUserDetailTime;
    }

    public void setBrowseUserDetailTime(Long browseUserDetailTime) {
        this.browseUserDetailTime = browseUserDetailTime;
    }


    public int getGiftVersion() { return giftVersion; }

    public void setGiftVersion(int giftVersion) { this.giftVersion = giftVersion; }


    public float getGiftFemaleDiscount() {  return giftFemaleDiscount;  }

    public void setGiftFemaleDiscount(float giftFemaleDiscount) { this.giftFemaleDiscount = giftFemaleDiscount;  }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isWechatSwitch() {
        return wechatSwitch;
    }

    public void setWechatSwitch(boolean wechatSwitch) {
        this.wechatSwitch = wechatSwitch;
    }

    public int getWechatVideoTimeLimit() {
        return wechatVideoTimeLimit;
    }

    public void setWechatVideoTimeLimit(int wechatVideoTimeLimit) {
        this.wechatVideoTimeLimit = wechatVideoTimeLimit;
    }

    /**
     * Reads in exactly the order writeToParcel writes, after super(in) has consumed the superclass
     * fields. Adding, removing or reordering a field on only one side shifts every later read and
     * corrupts the values.
     */
    protected ConfigBean(Parcel in) {
        super(in);
        chatTips = in.readString();
        vipShopId = in.readInt();
        appleVipShopId = in.readInt();
        withdrawRatio = in.readInt();
        heartbeatGiftShopId = in.readInt();
        // Pairs with writeValue, so a null browseUserDetailTime comes back as null instead of
        // failing on unboxing.
        browseUserDetailTime = (Long) in.readValue(Long.class.getClassLoader());
        giftVersion = in.readInt();
        giftFemaleDiscount = in.readFloat();
        unreadMessageCount = in.readInt();
        // The boolean travels as one byte; only 1 reads back as true.
        wechatSwitch = in.readByte() == 1;
        wechatVideoTimeLimit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run before this class's writes so the byte layout matches the Parcel constructor,
        // which calls super(in) first.
        super.writeToParcel(dest, flags);
        dest.writeString(chatTips);
        dest.writeInt(vipShopId);
        dest.writeInt(appleVipShopId);
        dest.writeInt(withdrawRatio);
        dest.writeInt(heartbeatGiftShopId);
        dest.writeValue(browseUserDetailTime);
        dest.writeInt(giftVersion);
        dest.writeFloat(giftFemaleDiscount);
        dest.writeInt(unreadMessageCount);
        dest.writeByte((byte)(wechatSwitch ? 1 : 0));
        dest.writeInt(wechatVideoTimeLimit);
    }

    /**
     * Returns this subclass type, so unparcelling yields the hall ConfigBean with its extra fields
     * rather than the voice hall base class.
     */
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
