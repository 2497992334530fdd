/*
 * Parcelable with no state: writing puts nothing into the parcel, and reading builds a fresh empty
 * instance, so the two stay in step.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The adventure task of a packet. No field of it is read, so it parcels as empty.
 */
public class TaskInfoBean implements Parcelable {

    public TaskInfoBean() {
    }

    /**
     * Writes nothing; if a field is added, it must be written here and read back in the creator in
     * the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TaskInfoBean> CREATOR = new Parcelable.Creator<TaskInfoBean>() {
        @Override
        public TaskInfoBean createFromParcel(Parcel source) {
            // Reads nothing from the parcel, matching the empty write.
            return new TaskInfoBean();
        }

        @Override
        public TaskInfoBean[] newArray(int size) {
            return new TaskInfoBean[size];
        }
    };
}
