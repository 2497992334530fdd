/*
 * Defines the payload for a gift-received notification: the giver, the charm value gained and the
 * income, held in a mutable bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 礼物到账推送
 */
public class MoLiaoIMGiftReceivedNotify extends BaseNotify<MoLiaoIMGiftReceivedNotify.MoLiaoIMGiftReceivedData> {

    public static class MoLiaoIMGiftReceivedData {

        // 送礼者
        private TUser from;

        // 魅力值
        private int charm;

        // 收益
        private long income;

        public TUser getFrom(){
            return from;
        }

        public void setFrom(TUser from){
            this.from = from;
        }

        public int getCharm(){
            return charm;
        }

        /**
         * charm is an int and income is a long; neither is checked for sign or range, and each
         * defaults to 0 when never set.
         */
        public void setCharm(int charm){
            this.charm = charm;
        }

        public long getIncome(){
            return income;
        }

        public void setIncome(long income){
            this.income = income;
        }

    }

}
