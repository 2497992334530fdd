/*
 * Holds the data of a gift sent to all mics in a room: the sender, the gift details, a count, a
 * price and a lottery value. Unlike the single-gift variant, it has no receiver field.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

/**
 * 房间礼物全麦送出通知
 */
public class RoomSendGiftAllMicNotify extends BaseNotify<RoomSendGiftAllMicNotify.RoomSendGiftAllMicData> {
    public static class RoomSendGiftAllMicData {
        private TUser sender;
        private GiftBaseInfo gift;
        /**
         * Count is an int and price a double. Nothing here multiplies them, so any total is worked
         * out elsewhere.
         */
        private int amount;
        private double price;
        /**
         * A plain int with no constants or IntDef limiting its values.
         */
        private int lottery;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPrice() {
            return price;
        }

        public void setLottery(int lottery) {
            this.lottery = lottery;
        }

        public int getLottery() {
            return lottery;
        }
    }
}
