/*
 * Carries a dress type and an array of item ids, and implements Parcelable so it can be passed in
 * an Android Parcel. writeToParcel and the private Parcel constructor, which CREATOR calls, must
 * handle the fields in the same order.
 */
package com.evdarex.datacenter.notify.base;

import android.os.Parcel;
import android.os.Parcelable;

public class DressBaseInfo implements Parcelable {
    private int type;
    private long[] itemIds;

    public DressBaseInfo() {
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setItemIds(long[] itemIds) {
        this.itemIds = itemIds;
    }

    public long[] getItemIds() {
        return itemIds;
    }

    // ------------------------------------------------------parcelable----------------------------------------------------
    private DressBaseInfo(Parcel source) {
        type = source.readInt();
        // The length that writeToParcel wrote sizes the array first; readLongArray then fills it
        // and checks that the parceled length matches this size.
        itemIds = new long[source.readInt()];
        if (itemIds.length > 0) {
            source.readLongArray(itemIds);
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(itemIds.length);
        // An empty array writes only its zero length. This mirrors the constructor, which skips
        // readLongArray when the length is 0.
        if (itemIds.length > 0) {
            dest.writeLongArray(itemIds);
        }
    }
    public static final Parcelable.Creator<DressBaseInfo> CREATOR = new Parcelable.Creator<DressBaseInfo>() {
        @Override
        public DressBaseInfo createFromParcel(Parcel source) {
            return new DressBaseInfo(source);
        }
        @Override
        public DressBaseInfo[] newArray(int size) {
            return new DressBaseInfo[size];
        }
    };
}
