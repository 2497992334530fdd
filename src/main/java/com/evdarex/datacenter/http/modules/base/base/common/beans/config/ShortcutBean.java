/*
 * Parcelable with no fields: writeToParcel writes nothing and the creator reads nothing, so both
 * sides stay in step.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The shortcut part of the app configuration. No field of it is read, so it parcels as empty.
 */
public class ShortcutBean implements Parcelable {
    public ShortcutBean() {
    }

    /**
     * Writes nothing; any field added must be written here and read in createFromParcel in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ShortcutBean> CREATOR = new Parcelable.Creator<ShortcutBean>() {
        @Override
        public ShortcutBean createFromParcel(Parcel source) {
            // Returns a new empty instance because there is nothing to read.
            return new ShortcutBean();
        }

        @Override
        public ShortcutBean[] newArray(int size) {
            return new ShortcutBean[size];
        }
    };
}
