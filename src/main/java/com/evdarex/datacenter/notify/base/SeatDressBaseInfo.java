/*
 * Holds one seat dress item: its type, item id and end time. It implements Parcelable so it can be
 * passed in a Parcel, using a fixed sequence of one int followed by two longs. The private
 * constructor that CREATOR calls must read back exactly that order.
 */
package com.evdarex.datacenter.notify.base;

import android.os.Parcel;
import android.os.Parcelable;

public class SeatDressBaseInfo implements Parcelable{
    private int type;
    private long itemId;
    private long endTime;

    public SeatDressBaseInfo() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    // ------------------------------------------------------parcelable----------------------------------------------------
    private SeatDressBaseInfo(Parcel source) {
        // Reads must mirror writeToParcel: type, then itemId, then endTime. The two longs have the
        // same width, so swapping them would exchange the item id and end time without any error.
        type = source.readInt();
        itemId = source.readLong();
        endTime = source.readLong();
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(itemId);
        dest.writeLong(endTime);
    }
    public static final Creator<SeatDressBaseInfo> CREATOR = new Creator<SeatDressBaseInfo>() {
        @Override
        public SeatDressBaseInfo createFromParcel(Parcel source) {
            return new SeatDressBaseInfo(source);
        }
        @Override
        public SeatDressBaseInfo[] newArray(int size) {
            return new SeatDressBaseInfo[size];
        }
    };
}
