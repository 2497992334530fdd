/*
 * Carries a task reward made of experience points and a red-packet amount. It is parceled as an
 * int followed by a long, and the Parcel constructor reads them back in that same order.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserTaskRewardBean implements Parcelable {

    private int exp;
    private long redPacket;//红包金额

    public UserTaskRewardBean() {
    }

    /**
     * The read order must match writeToParcel; swapping these two calls would misread the bytes.
     */
    protected UserTaskRewardBean(Parcel in) {
        exp = in.readInt();
        redPacket = in.readLong();
    }

    /**
     * The framework calls this creator to rebuild rewards and typed arrays from a Parcel.
     */
    public static final Creator<UserTaskRewardBean> CREATOR = new Creator<UserTaskRewardBean>() {
        @Override
        public UserTaskRewardBean createFromParcel(Parcel in) {
            return new UserTaskRewardBean(in);
        }

        @Override
        public UserTaskRewardBean[] newArray(int size) {
            return new UserTaskRewardBean[size];
        }
    };

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public long getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(long redPacket) {
        this.redPacket = redPacket;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long is written whole, so amounts above the int range survive the round trip.
        dest.writeInt(exp);
        dest.writeLong(redPacket);
    }
}
