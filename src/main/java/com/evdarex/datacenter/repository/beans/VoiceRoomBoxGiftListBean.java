/*
 * Holds a list of gifts, each pairing a config gift with a double price, plus an int num kept
 * beside the list. num is stored on its own and is not derived from the list size, so callers must
 * keep the two consistent.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class VoiceRoomBoxGiftListBean {
    private List<GiftBean> gifts;
    private int num;

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public static class GiftBean{
        private ConfigBean.GiftBean gift;
        /**
         * A per-gift price held as a double. It starts at 0.0 until setPrice runs.
         */
        private double price;

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPrice() {
            return price;
        }
    }
}
