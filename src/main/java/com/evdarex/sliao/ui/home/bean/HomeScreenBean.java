/*
 * Holds a set of user selection values (gender, an authentication flag, a real-person flag, an age
 * range, a city and a province) and carries them between Android components as a Parcelable. The
 * Parcel constructor must read fields in the same order that writeToParcel writes them. Nullable
 * Boolean and Integer fields are encoded with a leading marker byte so that null survives the
 * round trip.
 */
package com.evdarex.sliao.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeScreenBean implements Parcelable {

    private int userGender;
    private Boolean userAuthentication;
    private Boolean  realPerson;
    private Integer userAgeStart;
    private Integer userAgeEnd;
    private String userCity;
    private String province;

    public HomeScreenBean() {
    }

    protected HomeScreenBean(Parcel in) {
        userGender = in.readInt();
        byte tmpUserAuthentication = in.readByte();
        // Three-state decode: byte 0 restores null, 1 gives true and any other value gives false,
        // which matches the 0/1/2 written in writeToParcel.
        userAuthentication = tmpUserAuthentication == 0 ? null : tmpUserAuthentication == 1;
        byte tmpRealPerson = in.readByte();
        realPerson = tmpRealPerson == 0 ? null : tmpRealPerson == 1;
        // A marker byte of 0 means the age was null and no int follows; any other marker means the
        // next int is the value.
        if (in.readByte() == 0) {
            userAgeStart = null;
        } else {
            userAgeStart = in.readInt();
        }
        if (in.readByte() == 0) {
            userAgeEnd = null;
        } else {
            userAgeEnd = in.readInt();
        }
        userCity = in.readString();
        province = in.readString();
    }

    /**
     * The framework calls this creator to rebuild instances and typed arrays from a Parcel, as the
     * Parcelable contract requires.
     */
    public static final Creator<HomeScreenBean> CREATOR = new Creator<HomeScreenBean>() {
        @Override
        public HomeScreenBean createFromParcel(Parcel in) {
            return new HomeScreenBean(in);
        }

        @Override
        public HomeScreenBean[] newArray(int size) {
            return new HomeScreenBean[size];
        }
    };

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public Boolean getUserAuthentication() {
        return userAuthentication;
    }

    public void setUserAuthentication(Boolean userAuthentication) {
        this.userAuthentication = userAuthentication;
    }

    public Boolean getRealPerson() {
        return realPerson;
    }

    public void setRealPerson(Boolean realPerson) {
        this.realPerson = realPerson;
    }

    public Integer getUserAgeStart() {
        return userAgeStart;
    }

    public void setUserAgeStart(Integer userAgeStart) {
        this.userAgeStart = userAgeStart;
    }

    public Integer getUserAgeEnd() {
        return userAgeEnd;
    }

    public void setUserAgeEnd(Integer userAgeEnd) {
        this.userAgeEnd = userAgeEnd;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userGender);
        // Example: null writes 0, TRUE writes 1 and FALSE writes 2, so unset is kept apart from
        // false.
        dest.writeByte((byte) (userAuthentication == null ? 0 : userAuthentication ? 1 : 2));
        dest.writeByte((byte) (realPerson == null ? 0 : realPerson ? 1 : 2));
        // The marker must come before the int so the reader knows whether to consume one; an age
        // of 18 is written as byte 1 and then int 18.
        if (userAgeStart == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userAgeStart);
        }
        if (userAgeEnd == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(userAgeEnd);
        }
        // The strings go last, in the same order the constructor reads them.
        dest.writeString(userCity);
        dest.writeString(province);
    }
}
