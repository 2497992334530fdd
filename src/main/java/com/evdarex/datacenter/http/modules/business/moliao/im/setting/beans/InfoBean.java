/*
 * Groups three price records, general, voice and video, with one match flag; every value is read
 * through getters only.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

/**
 * The own chat prices with their allowed ranges, and whether random match is on.
 */
public class InfoBean {
    private PriceBean general;
    private PriceBean voice;
    private PriceBean video;
    /**
     * Read through getIsOpenMatch, and false by default.
     */
    private boolean isOpenMatch;

    public PriceBean getGeneral() {
        return general;
    }

    public PriceBean getVoice() {
        return voice;
    }

    public PriceBean getVideo() {
        return video;
    }

    public boolean getIsOpenMatch() {
        return isOpenMatch;
    }

    /**
     * The price set for one kind of chat and the range it may take.
     */
    public static class PriceBean {
        /**
         * Nothing here checks that price lies between min and max; each is a plain long, 0 when
         * unset.
         */
        private long price;
        private long min;
        private long max;

        public long getPrice() {
            return price;
        }

        public long getMin() {
            return min;
        }

        public long getMax() {
            return max;
        }
    }
}
