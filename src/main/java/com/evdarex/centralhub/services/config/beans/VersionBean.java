/*
 * Groups the Android and iOS update records so both can be parcelled together as nested
 * Parcelables.
 */
package com.evdarex.centralhub.services.config.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionBean implements Parcelable {

    /**
     * android : {"versionCode":56,"versionName":"1.0.56","must":false}
     * ios : {"versionCode":0,"versionName":"1.0.0","must":false,"content":"测试版本，apk体积超过27M"}
     */

    private AndroidBean android;
    /**
     * Either entry may be null when that platform has no record.
     */
    private IOSBean ios;

    public VersionBean() {
    }

    public void setAndroid(AndroidBean androidBean) {
        this.android = androidBean;
    }

    public AndroidBean getAndroid() {
        return android;
    }

    public void setIos(IOSBean ios) {
        this.ios = ios;
    }

    public IOSBean getIos() {
        return ios;
    }


    private VersionBean(Parcel in) {
        // Each nested object is read with its own class loader, in the same android-then-ios order
        // that writeToParcel uses.
        android = in.readParcelable(AndroidBean.class.getClassLoader());
        ios = in.readParcelable(IOSBean.class.getClassLoader());
    }

    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name and also accepts null, so a missing android or
        // ios entry comes back as null.
        dest.writeParcelable(android, flags);
        dest.writeParcelable(ios, flags);
    }
}
