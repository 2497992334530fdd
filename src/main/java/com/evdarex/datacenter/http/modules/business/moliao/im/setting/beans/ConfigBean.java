/*
 * Holds a list of price tiers, each with a level and three lists of long values, and makes the
 * whole tree Parcelable so it can be passed between Android components. ConfigBean writes its list
 * with writeTypedList and rebuilds it through PriceBean.CREATOR. That creator reads each tier's
 * fields back in the same order writeToParcel wrote them.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConfigBean implements Parcelable {
    public static class PriceBean implements Parcelable {
        private int level;
        private List<Long> general;
        private List<Long> voice;
        private List<Long> video;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setGeneral(List<Long> general) {
            this.general = general;
        }

        public List<Long> getGeneral() {
            return general;
        }

        public void setVoice(List<Long> voice) {
            this.voice = voice;
        }

        public List<Long> getVoice() {
            return voice;
        }

        public void setVideo(List<Long> video) {
            this.video = video;
        }

        public List<Long> getVideo() {
            return video;
        }

        public PriceBean() {
        }

        /**
         * Reads must follow writeToParcel's order exactly: level, then general, voice and video.
         * Since the three lists share a type, swapping two would silently hand each list the
         * other's values.
         */
        private PriceBean(Parcel in) {
            level = in.readInt();
            // A null list written by writeList is read back as null, and each Long element comes
            // back as a Long.
            general = in.readArrayList(null);
            voice = in.readArrayList(null);
            video = in.readArrayList(null);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            dest.writeList(general);
            dest.writeList(voice);
            dest.writeList(video);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PriceBean> CREATOR = new Creator<PriceBean>() {
            @Override
            public PriceBean createFromParcel(Parcel in) {
                return new PriceBean(in);
            }

            @Override
            public PriceBean[] newArray(int size) {
                return new PriceBean[size];
            }
        };
    }

    /**
     * Null until it is set or unparcelled; the same list reference is stored and returned.
     */
    private List<PriceBean> prices;

    public void setPrices(List<PriceBean> prices) {
        this.prices = prices;
    }

    public List<PriceBean> getPrices() {
        return prices;
    }

    public ConfigBean() {
    }

    private ConfigBean(Parcel in) {
        // createTypedArrayList rebuilds each entry with PriceBean.CREATOR, and a null prices list
        // written by writeTypedList is read back as null.
        prices = in.createTypedArrayList(PriceBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(prices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
        @Override
        public ConfigBean createFromParcel(Parcel in) {
            return new ConfigBean(in);
        }

        @Override
        public ConfigBean[] newArray(int size) {
            return new ConfigBean[size];
        }
    };
}
