/*
 * Carries a recorded voice's file name, local path and duration. It writes them to and reads them
 * from a Parcel so the value can travel in an Intent.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recorded voice for a moment: its file and duration in milliseconds. Parcelable, since the
 * recording screen returns it in an Intent.
 */
public class VoiceInfoBean implements Parcelable {
    private String fileName;
    private String localPath;
    private long mDuration;

    /**
     * Declaring the Parcel constructor removes the implicit no-argument one, so this one is needed
     * to build an instance and fill it through the setters.
     */
    public VoiceInfoBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: fileName, localPath, then mDuration. Changing
     * one order without the other mixes the values up.
     */
    protected VoiceInfoBean(Parcel in) {
        fileName = in.readString();
        localPath = in.readString();
        mDuration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(localPath);
        dest.writeLong(mDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the object
     * from a Parcel.
     */
    public static final Creator<VoiceInfoBean> CREATOR = new Creator<VoiceInfoBean>() {
        @Override
        public VoiceInfoBean createFromParcel(Parcel in) {
            return new VoiceInfoBean(in);
        }

        @Override
        public VoiceInfoBean[] newArray(int size) {
            return new VoiceInfoBean[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getmDuration() {
        return mDuration;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }
}
