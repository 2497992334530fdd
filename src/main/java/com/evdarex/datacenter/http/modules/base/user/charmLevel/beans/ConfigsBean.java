/*
 * Parcelable charm-level configuration holding an array of ExpBean entries, each pairing a level
 * with an exp value. Both classes write and read their fields in the same fixed order. Their
 * CREATOR fields rebuild instances from a Parcel, which lets the whole config pass between Android
 * components.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigsBean implements Parcelable {
    public static class ExpBean implements Parcelable {

        private int level;
        private long exp;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }

        public ExpBean() {
        }

        /**
         * Reads level and then exp, the same order writeToParcel uses. Changing the order on only
         * one side would misread the stream.
         */
        private ExpBean(Parcel in) {
            level = in.readInt();
            exp = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            dest.writeLong(exp);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are reported.
            return 0;
        }

        public static final Parcelable.Creator<ExpBean> CREATOR = new Parcelable.Creator<ExpBean>() {
            @Override
            public ExpBean createFromParcel(Parcel source) {
                return new ExpBean(source);
            }

            @Override
            public ExpBean[] newArray(int size) {
                return new ExpBean[size];
            }
        };
    }

    /**
     * May be null. writeTypedArray records a null array, and createTypedArray restores it as null.
     */
    private ExpBean[] exps;

    public ConfigsBean() {
    }

    public void setExps(ExpBean[] exps) {
        this.exps = exps;
    }

    public ExpBean[] getExps() {
        return exps;
    }

    private ConfigsBean(Parcel in) {
        // createTypedArray rebuilds each element with ExpBean.CREATOR from the data
        // writeTypedArray wrote.
        exps = in.createTypedArray(ExpBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on to each element's writeToParcel.
        dest.writeTypedArray(exps, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigsBean> CREATOR = new Creator<ConfigsBean>() {
        @Override
        public ConfigsBean createFromParcel(Parcel in) {
            return new ConfigsBean(in);
        }

        @Override
        public ConfigsBean[] newArray(int size) {
            return new ConfigsBean[size];
        }
    };
}
