/*
 * Holds the reply to a like, emitted by Api.like without an Optional wrapper. It carries two
 * lottery values of different widths, a total price and a receiver list. Each receiver holds a
 * user id, a gift id and its own price.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

public class LikeBean {

    private int lottery;
    private long lottery2;

    private double price;
    /**
     * Stays null until it is set, so callers should check it before iterating.
     */
    private ReceiverBean[] receivers;

    public void setLottery(int lottery) {
        this.lottery = lottery;
    }

    public int getLottery() {
        return lottery;
    }

    public void setLottery2(long lottery2) {
        this.lottery2 = lottery2;
    }

    public long getLottery2() {
        return lottery2;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setReceivers(ReceiverBean[] receivers) {
        this.receivers = receivers;
    }

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    /**
     * One entry per receiving user; nothing here ties the per-receiver prices to the outer price.
     */
    public static class ReceiverBean {

        private long userId;
        private long giftId;
        private double price;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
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
