/*
 * Holds one platform's update record: version code and name, a forced-update flag, a download
 * address and text. It can travel between components as a Parcel.
 */
package com.evdarex.centralhub.services.config.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidBean implements Parcelable {
    /**
     * versionCode : 5
     * versionName : 1.0.0
     * must : true
     * downloadUrl :
     * content : 测试版本，apk体积超过27M
     */

    private int versionCode;
    private String versionName;
    /**
     * Parcelled as a single byte, 1 for true and 0 for false.
     */
    private boolean must;
    private String downloadUrl;
    private String content;

    public AndroidBean() {
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean getMust() {
        return must;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing either order without
     * the other shifts every later value.
     */
    private AndroidBean(Parcel in) {
        versionCode = in.readInt();
        versionName = in.readString();
        // Only a byte equal to 1 gives true; for example, a written 0 reads back as false.
        must = in.readByte() == 1;
        downloadUrl = in.readString();
        content = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild objects, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<AndroidBean> CREATOR = new Creator<AndroidBean>() {
        @Override
        public AndroidBean createFromParcel(Parcel in) {
            return new AndroidBean(in);
        }

        @Override
        public AndroidBean[] newArray(int size) {
            return new AndroidBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeByte((byte) (must ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(content);
    }
}
