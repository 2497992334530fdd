/*
 * Parcelable holder for a user id, a party id, a party name and a cover string, so they can travel
 * in an Intent or Bundle. It is built with the no-arg constructor and setters, and CREATOR
 * rebuilds it from a Parcel.
 */
package com.evdarex.sliao.ui.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SharePartyBean implements Parcelable {
    private long userId;
    private long partyId;
    private String partyName;
    private String partyCover;

    public SharePartyBean() {
    }

    /**
     * Reads two longs, then two strings, in the exact order writeToParcel writes them. Reordering
     * either method alone mixes up the fields.
     */
    protected SharePartyBean(Parcel in) {
        userId = in.readLong();
        partyId = in.readLong();
        partyName = in.readString();
        partyCover = in.readString();
    }

    public static final Creator<SharePartyBean> CREATOR = new Creator<SharePartyBean>() {
        @Override
        public SharePartyBean createFromParcel(Parcel in) {
            return new SharePartyBean(in);
        }

        @Override
        public SharePartyBean[] newArray(int size) {
            return new SharePartyBean[size];
        }
    };

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyCover() {
        return partyCover;
    }

    public void setPartyCover(String partyCover) {
        this.partyCover = partyCover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor: userId, partyId, partyName,
        // partyCover. Null strings are written as null and read back as null.
        dest.writeLong(userId);
        dest.writeLong(partyId);
        dest.writeString(partyName);
        dest.writeString(partyCover);
    }
}
