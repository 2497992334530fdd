/*
 * Pairs a seat number with the user in that seat, and lets the pair travel through a Parcel. It
 * sorts by seat number, so a list of these beans can be put in seat order with a standard sort.
 */
package com.evdarex.sliao.ui.widget.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;

public class SendGiftSeatBean implements Parcelable, Comparable<SendGiftSeatBean> {
    private int seatNo;
    private TUser user;

    public int getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(int seatNo) {
        this.seatNo = seatNo;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public SendGiftSeatBean() {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them, the int and then the user;
     * changing one order without the other would misread the parcel.
     */
    protected SendGiftSeatBean(Parcel in) {
        seatNo = in.readInt();
        user = in.readParcelable(TUser.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(seatNo);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendGiftSeatBean> CREATOR = new Creator<SendGiftSeatBean>() {
        @Override
        public SendGiftSeatBean createFromParcel(Parcel in) {
            return new SendGiftSeatBean(in);
        }

        @Override
        public SendGiftSeatBean[] newArray(int size) {
            return new SendGiftSeatBean[size];
        }
    };

    /**
     * Compares instead of subtracting, so extreme seat numbers cannot overflow the result; for
     * example, seat 3 against seat 5 returns -1, and equal seats return 0.
     */
    @Override
    public int compareTo(SendGiftSeatBean sendGiftSeatBean) {
        //这里是按照从小到大排列。
        if ((this.seatNo) > sendGiftSeatBean.seatNo) {
            return 1;
        } else if (this.seatNo < sendGiftSeatBean.seatNo) {
            return -1;
        } else {
            return 0;
        }
    }
}
