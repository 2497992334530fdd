/*
 * Holds hammers as an array and columns as a list and flattens both into a Parcel: writeToParcel
 * writes the hammer array, then the column list, with each element writing its own fields. The
 * Parcel constructor reads them back in that same order, and each nested CREATOR rebuilds one
 * element through its private Parcel constructor. The public no-argument constructors leave every
 * field at its default for deserialization.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The room configuration: egg hammers and room columns. Parcelable so that it is kept in MMKV;
 * writeToParcel and the Parcel constructor keep the same field order.
 */
public class ConfigBean implements Parcelable {
    /**
     * A typed array, so HammerBean.CREATOR is needed to read it back.
     */
    private HammerBean[] hammers;
    /**
     * Read back through ColumnBean.CREATOR.
     */
    private List<ColumnBean> columns;

    public ConfigBean() {
    }

    public HammerBean[] getHammers() {
        return hammers;
    }

    public List<ColumnBean> getColumns() {
        return columns;
    }

    /**
     * Must read in the order writeToParcel writes; swapping the two lines would read column data
     * as hammers.
     */
    protected ConfigBean(Parcel in) {
        // Reads the length and elements written by writeTypedArray; an array written as null comes
        // back null.
        hammers = in.createTypedArray(HammerBean.CREATOR);
        // Pairs with writeTypedList; the list comes back as an ArrayList, or null if null was
        // written.
        columns = in.createTypedArrayList(ColumnBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes flags on to each HammerBean.writeToParcel, which ignores them.
        dest.writeTypedArray(hammers, flags);
        // This overload takes no flags, so each ColumnBean.writeToParcel receives 0.
        dest.writeTypedList(columns);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the bean through the Parcel constructor; newArray only allocates, leaving slots
     * null.
     */
    public static final Parcelable.Creator<ConfigBean> CREATOR = new Parcelable.Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel source) {
            return new ConfigBean(source);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };

    /**
     * An egg hammer: the bag item id and the hammer type.
     */
    public static class HammerBean implements Parcelable {
        private long id;
        private int type;

        public HammerBean() {
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        /**
         * Reads the long, then the int, in the order writeToParcel writes them; a mismatch would
         * shift every later value in the parcel.
         */
        private HammerBean(Parcel in) {
            id = in.readLong();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<HammerBean> CREATOR = new Parcelable.Creator<HammerBean>() {
            @Override
            public HammerBean createFromParcel(Parcel source) {
                return new HammerBean(source);
            }

            @Override
            public HammerBean[] newArray(int size) {
                return new HammerBean[size];
            }
        };
    }

    /**
     * A column that groups the room list.
     */
    public static class ColumnBean implements Parcelable {
        private long id;
        private String name;

        public ColumnBean() {
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Reads id, then name, in write order; readString returns null if null was written.
         */
        private ColumnBean(Parcel in) {
            id = in.readLong();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ColumnBean> CREATOR = new Parcelable.Creator<ColumnBean>() {
            @Override
            public ColumnBean createFromParcel(Parcel source) {
                return new ColumnBean(source);
            }

            @Override
            public ColumnBean[] newArray(int size) {
                return new ColumnBean[size];
            }
        };
    }
}
