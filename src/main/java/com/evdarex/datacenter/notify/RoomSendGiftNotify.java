/*
 * Holds the data of a gift sent in a room: the sender, the receiver, the gift, a count, a price, a
 * lottery value, a second gift called srcGift, and a type. Every field is set and read on its own.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

/**
 * 房间礼物送出通知
 */
public class RoomSendGiftNotify extends BaseNotify<RoomSendGiftNotify.RoomSendGiftData> {
    public static class RoomSendGiftData {
        private TUser sender;
        private GiftBaseInfo gift;
        private int amount;
        private TUser receiver;
        private double price;
        private int lottery;
        /**
         * A second GiftBaseInfo kept apart from gift. Both are null until set, and nothing here
         * links them.
         */
        private GiftBaseInfo srcGift;
        /**
         * Unlike most types in these notifications, this one has no constants or IntDef, so any
         * int is accepted and an unset value is 0.
         */
        private int type;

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

        public void setReceiver(TUser receiver) {
            this.receiver = receiver;
        }

        public TUser getReceiver() {
            return receiver;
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

        public void setSrcGift(GiftBaseInfo srcGift) {
            this.srcGift = srcGift;
        }

        public GiftBaseInfo getSrcGift() {
            return srcGift;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
