/*
 * Stores four int layout values, width, height, imgY and imgHeight, and implements Parcelable by
 * writing them as four consecutive ints that the private constructor reads back in the same order.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans.config;

import android.os.Parcel;
import android.os.Parcelable;

public class PkVideoBean implements Parcelable {
    private int width;
    private int height;
    private int imgY;
    private int imgHeight;

    public PkVideoBean() {
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setImgY(int imgY) {
        this.imgY = imgY;
    }

    public int getImgY() {
        return imgY;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    private PkVideoBean(Parcel source) {
        // All four fields are int, so a swapped read or write would not fail; the values would
        // quietly land in the wrong fields, for example width and height exchanged.
        width = source.readInt();
        height = source.readInt();
        imgY = source.readInt();
        imgHeight = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order width, height, imgY, imgHeight must match the constructor's reads one
        // for one.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(imgY);
        dest.writeInt(imgHeight);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only plain ints are written, with no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<PkVideoBean> CREATOR = new Parcelable.Creator<PkVideoBean>() {
        @Override
        public PkVideoBean createFromParcel(Parcel source) {
            return new PkVideoBean(source);
        }

        @Override
        public PkVideoBean[] newArray(int size) {
            return new PkVideoBean[size];
        }
    };
}
