/*
 * Carries the VIP and level privilege tables and lets them be passed around as Android
 * Parcelables. The outer bean writes the level array and then the VIP array as typed arrays. Its
 * private Parcel constructor reads them back in the same order through each nested type's CREATOR.
 * Both nested beans pair one number, level or vip, with an array of privilege IDs and share one
 * wire layout, so any change to a writer must be mirrored in its reader.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigsBean implements Parcelable {
    private LevelPrivilegeBean[] levelPrivileges;
    private VipPrivilegeBean[] vipPrivileges;

    public void setLevelPrivileges(LevelPrivilegeBean[] levelPrivileges) {
        this.levelPrivileges = levelPrivileges;
    }

    public LevelPrivilegeBean[] getLevelPrivileges() {
        return levelPrivileges;
    }

    public void setVipPrivileges(VipPrivilegeBean[] vipPrivileges) {
        this.vipPrivileges = vipPrivileges;
    }

    public VipPrivilegeBean[] getVipPrivileges() {
        return vipPrivileges;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the contract: the Parcel constructor reads levelPrivileges first, then
        // vipPrivileges, and swapping either side misreads the data.
        dest.writeTypedArray(levelPrivileges, flags);
        dest.writeTypedArray(vipPrivileges, flags);
    }

    public ConfigsBean() {
    }

    private ConfigsBean(Parcel in) {
        // Each CREATOR rebuilds the elements that the matching writeTypedArray wrote.
        levelPrivileges = in.createTypedArray(LevelPrivilegeBean.CREATOR);
        vipPrivileges = in.createTypedArray(VipPrivilegeBean.CREATOR);
    }

    /**
     * Android finds this static CREATOR field by name when it unparcels the class, so it must stay
     * public static final.
     */
    public static final Creator<ConfigsBean> CREATOR = new Creator<ConfigsBean>() {
        @Override
        public ConfigsBean createFromParcel(Parcel source) {
            return new ConfigsBean(source);
        }

        @Override
        public ConfigsBean[] newArray(int size) {
            return new ConfigsBean[size];
        }
    };


    public static class LevelPrivilegeBean implements Parcelable {
        private int level;
        private int[] privileges;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setPrivileges(int[] privileges) {
            this.privileges = privileges;
        }

        public int[] getPrivileges() {
            return privileges;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            // The length is written as its own int so the reader can size the array before filling
            // it; for an empty array nothing else follows. Example: level 2 with {3,5} writes 2,
            // 2, then writeIntArray's own length 2, followed by 3 and 5.
            dest.writeInt(privileges.length);
            if(privileges.length>0)
                dest.writeIntArray(privileges);
        }

        public LevelPrivilegeBean() {
        }

        private LevelPrivilegeBean(Parcel in) {
            level = in.readInt();
            // Sizes the array from the stored length. readIntArray then reads its own length and
            // the elements, and a length of 0 skips that read, mirroring the writer.
            privileges = new int[in.readInt()];
            if(privileges.length>0)
                in.readIntArray(privileges);
        }

        public static final Creator<LevelPrivilegeBean> CREATOR = new Creator<LevelPrivilegeBean>() {
            @Override
            public LevelPrivilegeBean createFromParcel(Parcel source) {
                return new LevelPrivilegeBean(source);
            }

            @Override
            public LevelPrivilegeBean[] newArray(int size) {
                return new LevelPrivilegeBean[size];
            }
        };

    }

    public static class VipPrivilegeBean implements Parcelable {
        private int vip;
        private int[] privileges;

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getVip() {
            return vip;
        }

        public void setPrivileges(int[] privileges) {
            this.privileges = privileges;
        }

        public int[] getPrivileges() {
            return privileges;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same layout as LevelPrivilegeBean: vip, then the count, then the array only when it
            // is not empty.
            dest.writeInt(vip);
            dest.writeInt(privileges.length);
            if(privileges.length>0)
                dest.writeIntArray(privileges);
        }

        public VipPrivilegeBean() {
        }

        private VipPrivilegeBean(Parcel in) {
            vip = in.readInt();
            privileges = new int[in.readInt()];
            if(privileges.length>0)
                in.readIntArray(privileges);
        }

        public static final Creator<VipPrivilegeBean> CREATOR = new Creator<VipPrivilegeBean>() {
            @Override
            public VipPrivilegeBean createFromParcel(Parcel source) {
                return new VipPrivilegeBean(source);
            }

            @Override
            public VipPrivilegeBean[] newArray(int size) {
                return new VipPrivilegeBean[size];
            }
        };

    }
}
