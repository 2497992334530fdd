/*
 * Result of Api.like. It carries two lottery values typed int and long, a double price, and an
 * array of ReceiverBean entries. Each entry pairs a receiving userId with a giftId and that gift's
 * own price.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

public class LikeBean {
    private int lottery;
    private long lottery2;
    private double price;
    /**
     * Stays null until setReceivers is called, so callers should check it before iterating.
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
     * Each entry holds its own price alongside its userId and giftId, separate from the outer
     * LikeBean price field.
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
