/*
 * Holds one seat dress entry (an int type, a dress object and a long end time) that Android can
 * pass between components as a Parcelable. CREATOR rebuilds an instance through the private Parcel
 * constructor, which reads the three fields back in the same order writeToParcel writes them: int,
 * then parcelable, then long.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class TypedSeatDressBean implements Parcelable {
    private int type;
    private ConfigBean.DressBean dress;
    private long endTime;

    public TypedSeatDressBean(){
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * If this read order stops matching writeToParcel, every later field is misread. The dress
     * class's loader is passed so that its Parcelable class can be found while reading.
     */
    private TypedSeatDressBean(Parcel source){
        this.type = source.readInt();
        this.dress = source.readParcelable(ConfigBean.DressBean.class.getClassLoader());
        this.endTime = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.dress, flags);
        dest.writeLong(this.endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TypedSeatDressBean> CREATOR = new Creator<TypedSeatDressBean>() {
        public TypedSeatDressBean createFromParcel(Parcel source) {
            return new TypedSeatDressBean(source);
        }

        public TypedSeatDressBean[] newArray(int size) {
            return new TypedSeatDressBean[size];
        }
    };
}
