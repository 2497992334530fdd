/*
 * Holds the level configuration as an array of ExpBean entries, each pairing a level with an exp
 * value, and makes both types Parcelable so the config can be passed between Android components.
 * ConfigsBean writes its array with writeTypedArray and reads it back with createTypedArray using
 * ExpBean.CREATOR, which hands each element to the ExpBean parcel constructor.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取等级配置的响应实体
 */
public class ConfigsBean implements Parcelable
{
    /**
     * Null until it is set or read from a parcel.
     */
    private ExpBean[] exps;

    public void setExps(ExpBean[] exps)
    {
        this.exps = exps;
    }

    public ExpBean[] getExps()
    {
        return exps;
    }

    /**
     * The public no-arg constructor sits beside the private Parcel constructor, so the bean can be
     * created empty and filled through setters.
     */
    public ConfigsBean()
    {
    }

    public static class ExpBean implements Parcelable
    {
        private int level;
        private int exp;

        public void setLevel(int level)
        {
            this.level = level;
        }

        public int getLevel()
        {
            return level;
        }

        public void setExp(int exp)
        {
            this.exp = exp;
        }

        public int getExp()
        {
            return exp;
        }

        public ExpBean()
        {
        }

        /**
         * Reads level and then exp, in the same order that writeToParcel writes them; if either
         * side changes its order, the two values are swapped.
         */
        private ExpBean(Parcel in)
        {
            level = in.readInt();
            exp = in.readInt();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(level);
            dest.writeInt(exp);
        }

        public static final Parcelable.Creator<ExpBean> CREATOR = new Parcelable.Creator<ExpBean>()
        {
            @Override
            public ExpBean createFromParcel(Parcel source)
            {
                return new ExpBean(source);
            }

            @Override
            public ExpBean[] newArray(int size)
            {
                return new ExpBean[size];
            }
        };
    }

    private ConfigsBean(Parcel in)
    {
        // createTypedArray must be given ExpBean.CREATOR so that each element is rebuilt through
        // ExpBean(Parcel); a null array written by writeTypedArray comes back as null.
        exps = in.createTypedArray(ExpBean.CREATOR);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedArray(exps, flags);
    }

    public static final Parcelable.Creator<ConfigsBean> CREATOR = new Parcelable.Creator<ConfigsBean>()
    {
        @Override
        public ConfigsBean createFromParcel(Parcel source)
        {
            return new ConfigsBean(source);
        }

        @Override
        public ConfigsBean[] newArray(int size)
        {
            return new ConfigsBean[size];
        }
    };
}
