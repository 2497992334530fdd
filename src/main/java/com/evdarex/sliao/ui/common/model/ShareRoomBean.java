/*
 * Parcelable holder for a room id, a cover string and a room name. It is built with the no-arg
 * constructor and setters, and CREATOR rebuilds it from a Parcel.
 */
package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareRoomBean implements Parcelable {
    private long roomId;
    private String cover;
    private String roomName;

    public ShareRoomBean() {
    }

    /**
     * Reads a long, then two strings, in the order writeToParcel writes them; cover comes before
     * roomName in both methods.
     */
    protected ShareRoomBean(Parcel in) {
        roomId = in.readLong();
        cover = in.readString();
        roomName = in.readString();
    }

    public static final Creator<ShareRoomBean> CREATOR = new Creator<ShareRoomBean>() {
        @Override
        public ShareRoomBean createFromParcel(Parcel in) {
            return new ShareRoomBean(in);
        }

        @Override
        public ShareRoomBean[] newArray(int size) {
            return new ShareRoomBean[size];
        }
    };

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or cover and roomName swap on the way
        // back.
        dest.writeLong(roomId);
        dest.writeString(cover);
        dest.writeString(roomName);
    }
}
