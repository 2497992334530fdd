/*
 * Typed notification for an opened box, whose payload holds the sender, the gift, a count and a
 * win flag.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

/**
 * 开宝箱
 */

public class BoxOpenedNotify extends BaseNotify<BoxOpenedNotify.BoxOpenedData> {
    /**
     * Nothing is checked on set; num starts at 0 and isWin at false until set.
     */
    public static class BoxOpenedData {
        /**
         * 发送者
         */
        private TUser user;
        /**
         * 礼物
         */
        private GiftBaseInfo gift;
        /**
         * 数量
         */
        private int num;
        /**
         * 是否中奖
         */
        private boolean isWin;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        /**
         * The accessors keep the field's is-prefix, so they are setIsWin and getIsWin rather than
         * the usual setWin and isWin.
         */
        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public boolean getIsWin() {
            return isWin;
        }
    }
}
