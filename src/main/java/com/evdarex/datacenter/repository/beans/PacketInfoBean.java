/*
 * Holds packet details (sender, description, expiry flag, count, gift and a my entry) and
 * implements Android's Parcelable so the object can be flattened into a Parcel and rebuilt. A
 * Parcel is a flat stream with no field names, so writeToParcel and the private Parcel constructor
 * must handle fields at matching positions. The nested GiftBean follows the same pattern for its
 * own three fields. CREATOR is how the platform rebuilds instances.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class PacketInfoBean implements Parcelable {
    private TUser sender;
    private String desc;
    private boolean isExpire;
    private int num;
    private GiftBean gift;
    /**
     * The type is the other package's PacketInfoBean.MyBean. It needs the full name because the
     * simple name PacketInfoBean refers to this class.
     */
    private com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my;

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setIsExpire(boolean expire) {
        isExpire = expire;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setMy(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my) {
        this.my = my;
    }

    public com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean getMy() {
        return my;
    }


    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each object's class name before its data, so sender, gift and my
        // must all be Parcelable; a null field is written as a null marker and reads back as null.
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.desc);
        // The boolean is stored as a byte, 1 for true and 0 for false, and the reader counts any
        // nonzero byte as true.
        dest.writeByte(this.isExpire ? (byte) 1 : (byte) 0);
        dest.writeInt(this.num);
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.my, flags);
    }

    public PacketInfoBean() {
    }

    /**
     * Reads in the same order as writeToParcel: sender, desc, isExpire, num, gift, my.
     */
    private PacketInfoBean(Parcel in) {
        // Each read takes the value at the matching write position, so reading num before isExpire
        // would misread both fields and every one after them. The class loader of each declared
        // type lets the platform find the concrete class named in the parcel.
        this.sender = in.readParcelable(TUser.class.getClassLoader());
        this.desc = in.readString();
        this.isExpire = in.readByte() != 0;
        this.num = in.readInt();
        this.gift = in.readParcelable(GiftBean.class.getClassLoader());
        this.my = in.readParcelable(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean.class.getClassLoader());
    }

    /**
     * Android looks up this public static final field by the name CREATOR to unparcel instances,
     * and newArray lets it build typed arrays.
     */
    public static final Parcelable.Creator<PacketInfoBean> CREATOR = new Parcelable.Creator<PacketInfoBean>() {
        @Override
        public PacketInfoBean createFromParcel(Parcel source) {
            return new PacketInfoBean(source);
        }

        @Override
        public PacketInfoBean[] newArray(int size) {
            return new PacketInfoBean[size];
        }
    };

    /**
     * The gift entry inside a packet: a ConfigBean.GiftBean definition plus num and remain counts,
     * parcelled in the order gift, num, remain.
     */
    public static class GiftBean implements Parcelable {
        private ConfigBean.GiftBean gift;
        private int num;
        private int remain;

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }

        public GiftBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.gift, flags);
            dest.writeInt(this.num);
            dest.writeInt(this.remain);
        }

        /**
         * Must stay in step with writeToParcel above, reading the gift, then num, then remain.
         */
        private GiftBean(Parcel in) {
            this.gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
            this.num = in.readInt();
            this.remain = in.readInt();
        }

        public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel source) {
                return new GiftBean(source);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };
    }
}
