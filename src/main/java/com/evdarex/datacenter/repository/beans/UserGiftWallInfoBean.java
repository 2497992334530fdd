/*
 * Holds a gift wall list in which each entry pairs a gift from the shared config with an int
 * count. The nested GiftBean has the same simple name as ConfigBean.GiftBean, so the config type
 * is always written with its qualifier here.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class UserGiftWallInfoBean {
    private List<GiftBean> gifts;

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public static class GiftBean{
        private ConfigBean.GiftBean gift;
        /**
         * Starts at 0 until setNum runs.
         */
        private int num;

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
    }
}
