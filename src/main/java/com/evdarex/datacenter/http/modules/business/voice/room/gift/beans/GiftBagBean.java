/*
 * Result of sending a gift from the bag, returned by Api.giftBag: the two balances, the amount
 * paid and one ReceiverBean per target. It has the same fields as GiftShopBean but is a separate
 * class, and the two share nothing.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftBagBean {
    /**
     * 积分余额，分为单位
     */
    private int lottery;

    /**
     * 金币余额，分为单位
     */
    private long lottery2;

    /**
     * 实付金额，分为单位
     */
    private double price;

    private ReceiverBean[] receivers;

    public void setLottery(int lottery){
        this.lottery = lottery;
    }

    public int getLottery(){
        return lottery;
    }

    public void setLottery2(long lottery2){
        this.lottery2 = lottery2;
    }

    public long getLottery2(){
        return lottery2;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setReceivers(ReceiverBean[] receivers){
        this.receivers = receivers;
    }

    public ReceiverBean[] getReceivers(){
        return receivers;
    }

    /**
     * One entry per receiving user, giving the gift and the amount for that receiver.
     */
    public static class ReceiverBean {
        /**
         * 目标用户ID
         */
        private long userId;

        /**
         * 礼物ID
         */
        private long giftId;

        /**
         * 损耗金额，分为单位
         */
        private double price;

        public void setUserId(long userId){
            this.userId = userId;
        }

        public long getUserId(){
            return userId;
        }

        public void setGiftId(long giftId){
            this.giftId = giftId;
        }

        public long getGiftId(){
            return giftId;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPrice() {
            return price;
        }
    }
}
