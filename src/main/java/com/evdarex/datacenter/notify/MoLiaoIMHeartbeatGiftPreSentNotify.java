/*
 * Pairs a gift id with a gift count as the payload type for BaseNotify. It uses plain getters and
 * setters that check nothing.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMHeartbeatGiftPreSentNotify extends BaseNotify<MoLiaoIMHeartbeatGiftPreSentNotify.Data>
{
    public static class Data
    {
        private long giftId;
        /**
         * The count is an int, unlike the long gift id, and nothing here rejects zero or negative
         * counts.
         */
        private int giftNum;

        public void setGiftId(long giftId)
        {
            this.giftId = giftId;
        }

        public long getGiftId()
        {
            return giftId;
        }

        public void setGiftNum(int giftNum)
        {
            this.giftNum = giftNum;
        }

        public int getGiftNum()
        {
            return giftNum;
        }
    }
}
