/*
 * Read-only holder of a packet reply; the outer bean and GiftBean expose getters only, while
 * MyBean is Parcelable but carries no state. Only MyBean implements Parcelable, so the outer bean
 * itself cannot be written to a parcel.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A club red packet: sender, message, number of shares, whether it expired, its gift and the own
 * share.
 */
public class PacketInfoBean {
    private TUser sender;
    private String desc;
    private int num;
    private boolean isExpire;
    private GiftBean gift;
    /**
     * MyBean has no fields, so from it a caller can learn only whether it is null.
     */
    private MyBean my;

    public TUser getSender() {
        return sender;
    }

    public String getDesc() {
        return desc;
    }

    public int getNum() {
        return num;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public GiftBean getGift() {
        return gift;
    }

    public MyBean getMy() {
        return my;
    }

    /**
     * The gift put in the packet, how many were put in and how many are left.
     */
    public static class GiftBean {
        private long id;
        private int num;
        /**
         * Kept apart from num; nothing here checks that remain stays between 0 and num.
         */
        private int remain;

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }

        public int getRemain() {
            return remain;
        }
    }

    /**
     * The own share of the packet. No field of it is read, so it parcels as empty.
     */
    public static class MyBean implements Parcelable {

        public MyBean() {
        }

        /**
         * Writes nothing, and createFromParcel reads nothing, so any added field must be handled
         * in both places in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * newArray only allocates, leaving every slot null.
         */
        public static final Parcelable.Creator<MyBean> CREATOR = new Parcelable.Creator<MyBean>() {
            @Override
            public MyBean createFromParcel(Parcel source) {
                return new MyBean();
            }

            @Override
            public MyBean[] newArray(int size) {
                return new MyBean[size];
            }
        };
    }
}
