/*
 * Implements Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh
 * empty GiftBean, so a trip through a Parcel always yields a new empty object.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift of the live configuration. No field of it is read, so it parcels as empty.
 */
public class GiftBean implements Parcelable {
    public GiftBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            return new GiftBean();
        }

        @Override
        public GiftBean[] newArray(int size) {
            // The returned array has the requested size, and its slots stay null until filled.
            return new GiftBean[size];
        }
    };
}
