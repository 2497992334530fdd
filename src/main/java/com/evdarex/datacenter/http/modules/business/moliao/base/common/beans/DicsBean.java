/*
 * Holds dictionary entries returned by Api.dics and serves them per category: getSortedDicsByType
 * filters the array by type and orders the matches by their sort field. Both the wrapper and each
 * DicBean implement Parcelable. The wrapper writes the array with writeTypedArray and rebuilds it
 * through DicBean.CREATOR, while DicBean writes and reads its five fields in one fixed order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DicsBean implements Parcelable {

    private DicBean[] dics;

    public void setDics(DicBean[] dics) {
        this.dics = dics;
    }

    public DicBean[] getDics() {
        return dics;
    }

    /**
     * dics must be set first, because iterating a null array throws NullPointerException. An
     * unknown type returns an empty list. For example, entries of type 1 with sort 3, 1, 2 come
     * back ordered 1, 2, 3. Collections.sort is stable, so equal sort values keep their array
     * order.
     */
    public List<DicBean> getSortedDicsByType(@DicBean.DicType int type) {
        List<DicBean> list = new ArrayList<>();
        for (DicBean dic : dics) {
            if (dic.type == type) {
                list.add(dic);
            }
        }
        Collections.sort(
                list,
                (b1, b2) -> b1.sort - b2.sort
        );
        return list;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must stay paired with createTypedArray in the Parcel constructor, which reads the
        // array back through DicBean.CREATOR.
        dest.writeTypedArray(this.dics, flags);
    }

    private DicsBean(Parcel source) {
        this.dics = source.createTypedArray(DicBean.CREATOR);
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field to rebuild a
     * DicsBean from a Parcel.
     */
    public static final Creator<DicsBean> CREATOR = new Creator<DicsBean>() {
        @Override
        public DicsBean createFromParcel(Parcel source) {
            return new DicsBean(source);
        }

        @Override
        public DicsBean[] newArray(int size) {
            return new DicsBean[size];
        }
    };

    /**
     * One dictionary option, whose type takes one of the DIC_TYPE_* codes 1 to 15. There is no 0,
     * so a DicBean whose type was never set matches none of them. DicType is kept only in source
     * and declares nothing, so it does not restrict the int.
     */
    public static class DicBean implements Parcelable {
        /**
         * 字典类型
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface DicType {
        }

        /**
         * 身高
         */
        public final static int DIC_TYPE_HEIGHT = 1;
        /**
         * 体重
         */
        public final static int DIC_TYPE_WEIGHT = 2;
        /**
         * 身材
         */
        public final static int DIC_TYPE_BODY = 3;
        /**
         * 魅力部位
         */
        public final static int DIC_TYPE_CHARM = 4;
        /**
         * 月收入
         */
        public final static int DIC_TYPE_INCOME = 5;
        /**
         * 教育程度
         */
        public final static int DIC_TYPE_EDUCATION = 6;
        /**
         * 恋爱观
         */
        public final static int DIC_TYPE_LOVE = 7;
        /**
         * 居住
         */
        public final static int DIC_TYPE_LIVE = 8;
        /**
         * 同居意向
         */
        public final static int DIC_TYPE_COHABITATION = 9;
        /**
         * 对约会态度
         */
        public final static int DIC_TYPE_APPOINTMENT = 10;
        /**
         * 房产
         */
        public final static int DIC_TYPE_HOUSE = 11;
        /**
         * 车产
         */
        public final static int DIC_TYPE_CAR = 12;
        /**
         * 饮酒
         */
        public final static int DIC_TYPE_DRINK = 13;
        /**
         * 吸烟
         */
        public final static int DIC_TYPE_SMOKE = 14;
        /**
         * 心动宣言
         */
        public final static int DIC_TYPE_HEARTBEAT = 15;

        private long id;
        private int type;
        private String name;
        private int sort;
        private String color;

        /**
         * This is needed because declaring the private Parcel constructor removes the implicit
         * no-argument one. It lets code build a DicBean and fill it through setters.
         */
        public DicBean() {
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getSort() {
            return sort;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getColor() {
            return color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order long, int, String, int, String must match the reads in the Parcel
            // constructor exactly. Swapping two writes would hand values to the wrong fields.
            dest.writeLong(this.id);
            dest.writeInt(this.type);
            dest.writeString(this.name);
            dest.writeInt(this.sort);
            dest.writeString(this.color);
        }

        private DicBean(Parcel source) {
            this.id = source.readLong();
            this.type = source.readInt();
            this.name = source.readString();
            this.sort = source.readInt();
            this.color = source.readString();
        }

        public static final Creator<DicBean> CREATOR = new Creator<DicBean>() {
            @Override
            public DicBean createFromParcel(Parcel source) {
                return new DicBean(source);
            }

            @Override
            public DicBean[] newArray(int size) {
                return new DicBean[size];
            }
        };
    }
}
