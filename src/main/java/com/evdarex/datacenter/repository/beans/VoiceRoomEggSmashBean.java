/*
 * Carries the result of smashing eggs: a list of EggBean, each with a win flag and an
 * EggBean.GiftBean that wraps a ConfigBean.GiftBean with a count. EggBean and its nested GiftBean
 * implement Parcelable, so single results can travel through an Android Parcel; the outer list
 * holder does not. In each Parcelable type, the private Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. Note that EggBean.getGift returns the nested
 * wrapper, whose own getGift returns the ConfigBean.GiftBean.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

@Keep
public class VoiceRoomEggSmashBean {

    private List<EggBean> eggs; // 砸蛋信息

    public void setEggs(List<EggBean> eggs) {
        this.eggs = eggs;
    }

    public List<EggBean> getEggs() {
        return eggs;
    }

    @Keep
    public static class EggBean implements Parcelable {

        private boolean isWin; // 是否中奖
        private GiftBean gift; // 礼物信息

        /**
         * Declared explicitly because adding the private Parcel constructor removes the implicit
         * no-arg constructor.
         */
        public EggBean() {
        }

        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public boolean getIsWin() {
            return isWin;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        public GiftBean getGift() {
            return gift;
        }

        /**
         * Reads isWin and then gift, the same order writeToParcel uses. Any byte other than 1
         * reads back as false.
         */
        private EggBean(Parcel in) {
            this.isWin = in.readByte() == 1;
            // Passing the nested GiftBean's class loader lets the Parcel find that class when it
            // rebuilds the gift.
            this.gift = in.readParcelable(GiftBean.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Stores true as byte 1 and false as 0, which matches the == 1 test in the Parcel
            // constructor.
            dest.writeByte((byte) (this.isWin ? 1 : 0));
            dest.writeParcelable(this.gift, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android reads this public static CREATOR field to rebuild EggBean objects and arrays
         * from a Parcel.
         */
        public static final Creator<EggBean> CREATOR = new Creator<EggBean>() {
            @Override
            public EggBean createFromParcel(Parcel source) {
                return new EggBean(source);
            }

            @Override
            public EggBean[] newArray(int size) {
                return new EggBean[size];
            }
        };

        @Keep
        public static class GiftBean implements Parcelable {
            private ConfigBean.GiftBean gift; // 礼物信息
            private int num; // 数量

            public GiftBean() {
            }

            public void setGift(ConfigBean.GiftBean gift) {
                this.gift = gift;
            }

            public ConfigBean.GiftBean getGift() {
                return gift;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public int getNum() {
                return num;
            }

            /**
             * Reads the wrapped gift and then num, mirroring writeToParcel. Changing the order on
             * only one side would scramble both values.
             */
            private GiftBean(Parcel in) {
                this.gift = in.readParcelable(ConfigBean.GiftBean.class.getClassLoader());
                this.num = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The ConfigBean.GiftBean is written as a nested Parcelable, so it must itself
                // implement Parcelable for this call to compile.
                dest.writeParcelable(this.gift, flags);
                dest.writeInt(this.num);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
                @Override
                public GiftBean createFromParcel(Parcel source) {
                    return new GiftBean(source);
                }

                @Override
                public GiftBean[] newArray(int size) {
                    return new GiftBean[size];
                }
            };
        }
    }
}
