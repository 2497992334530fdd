package com.evdarex.sliao.ui.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A parcelable holder for a tip's title and reward description, so it can be passed between
 * Android components inside an Intent or Bundle.
 */
public class HeaderEditTipBean implements Parcelable {

    private String title;

    private String rewardDesc;

    /**
     * The no-argument constructor allows creating an empty instance and filling it through the
     * setters.
     */
    public HeaderEditTipBean() {
        super();
    }

    protected HeaderEditTipBean(Parcel in) {
        // Fields are read in the same order `writeToParcel` writes them, title then reward
        // description. Reordering either side alone would swap the two values.
        title = in.readString();
        rewardDesc = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }

    public void setRewardDesc(String rewardDesc) {
        this.rewardDesc = rewardDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(rewardDesc);
    }

    /**
     * The `CREATOR` field is what Android uses to rebuild instances from a Parcel, including
     * arrays of them.
     */
    public static final Creator<HeaderEditTipBean> CREATOR = new Creator<HeaderEditTipBean>() {
        @Override
        public HeaderEditTipBean createFromParcel(Parcel in) {
            return new HeaderEditTipBean(in);
        }

        @Override
        public HeaderEditTipBean[] newArray(int size) {
            return new HeaderEditTipBean[size];
        }
    };
}
