/*
 * Defines the payload sent to a receiver when a gift is sent within a group: the receiver's id,
 * the gift id and the gift count, held in a bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

/**
 * 群组发送礼物接收者推送数据
 */
public class MoLiaoIMGroupGiftSentNotify extends BaseNotify<MoLiaoIMGroupGiftSentNotify.Data> {

    /**
     * The receiver is a plain long id rather than a user entity, unlike the gift-received payload,
     * which holds its giver as a TUser. All three values default to 0.
     */
    public static class Data {

        // 接收者
        private long receiver;

        // 礼物ID
        private long giftId;

        // 礼物数量
        private int giftNum;

        public void setReceiver(long receiver){
            this.receiver = receiver;
        }

        public long getReceiver(){
            return receiver;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getGiftNum() {
            return giftNum;
        }

    }

}
