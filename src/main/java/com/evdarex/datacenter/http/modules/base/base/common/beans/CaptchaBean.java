/*
 * Captcha ID and URL pair, Parcelable so it can travel in Intents and Bundles.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptchaBean implements Parcelable {
    public CaptchaBean() {
    }

    private String captchaId;
    private String captchaUrl;

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; swapping either pair would mix up
     * the two values.
     */
    protected CaptchaBean(Parcel source) {
        captchaId = source.readString();
        captchaUrl = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(captchaId);
        parcel.writeString(captchaUrl);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates, leaving entries null.
     */
    public static final Creator<CaptchaBean> CREATOR = new Creator<CaptchaBean>() {
        @Override
        public CaptchaBean createFromParcel(Parcel source) {
            return new CaptchaBean(source);
        }

        @Override
        public CaptchaBean[] newArray(int size) {
            return new CaptchaBean[size];
        }
    };
}
