/*
 * Parcelable bean carrying the box id, the creator's id, nickname and portrait, and the gift name.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR rebuilds
 * the bean from a Bundle.
 */
package com.evdarex.sliao.ui.room.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The box whose open records are shown: its id, its creator and its gift. Parcelable, since it is
 * handed to the record dialog in its arguments.
 */
public class RoomGameBoxLogBean implements Parcelable {
    private long boxId;
    private long userId;
    private String nickName;
    private String portrait;
    private String giftName;

    public RoomGameBoxLogBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two longs, then three strings. Adding a
     * field means changing both in step.
     */
    protected RoomGameBoxLogBean(Parcel in) {
        boxId = in.readLong();
        userId = in.readLong();
        nickName = in.readString();
        portrait = in.readString();
        giftName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(boxId);
        dest.writeLong(userId);
        // writeString accepts null, so the text fields may be left unset and read back as null.
        dest.writeString(nickName);
        dest.writeString(portrait);
        dest.writeString(giftName);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * getParcelable needs this public static CREATOR to rebuild the bean; without it unparcelling
     * fails.
     */
    public static final Creator<RoomGameBoxLogBean> CREATOR = new Creator<RoomGameBoxLogBean>() {
        @Override
        public RoomGameBoxLogBean createFromParcel(Parcel in) {
            return new RoomGameBoxLogBean(in);
        }

        @Override
        public RoomGameBoxLogBean[] newArray(int size) {
            return new RoomGameBoxLogBean[size];
        }
    };

    public long getBoxId() {
        return boxId;
    }

    public void setBoxId(long boxId) {
        this.boxId = boxId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
