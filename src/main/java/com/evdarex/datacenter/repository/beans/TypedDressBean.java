/*
 * Groups a list of ConfigBean.DressBean under an int type and implements Parcelable. It writes the
 * type first and then the list, and the private Parcel constructor reads them back in that order.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class TypedDressBean implements Parcelable {
    private int type;
    private List<ConfigBean.DressBean> dresses;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDresses(List<ConfigBean.DressBean> dresses) {
        this.dresses = dresses;
    }

    public List<ConfigBean.DressBean> getDresses() {
        return dresses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // writeTypedList writes the list size and then each element's own data without class
        // names, which is why the reader needs DressBean.CREATOR. A null list is written as -1 and
        // reads back as null.
        dest.writeTypedList(this.dresses);
    }

    public TypedDressBean() {
    }

    private TypedDressBean(Parcel in) {
        this.type = in.readInt();
        this.dresses = in.createTypedArrayList(ConfigBean.DressBean.CREATOR);
    }

    public static final Creator<TypedDressBean> CREATOR = new Creator<TypedDressBean>() {
        @Override
        public TypedDressBean createFromParcel(Parcel source) {
            return new TypedDressBean(source);
        }

        @Override
        public TypedDressBean[] newArray(int size) {
            return new TypedDressBean[size];
        }
    };
}
