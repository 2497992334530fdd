/*
 * Typed notification for a gift sent by a club owner, holding the operator, the time, the gift and
 * the amount.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

/**
 * 族长红包更新
 */

public class ClubOwnerRedPacketUpdatedNotify extends BaseNotify<ClubOwnerRedPacketUpdatedNotify.ClubOwnerRedPacketUpdatedData> {
    /**
     * Nothing here checks the values: time is whatever long it was given, with no unit applied,
     * and amount starts at 0; both are primitives, so they are never null, unlike operator and
     * gift.
     */
    public static class ClubOwnerRedPacketUpdatedData {
        /**
         * 操作者
         */
        private TUser operator;
        /**
         * 赠送时间
         */
        private long time;
        /**
         * 礼物
         */
        private GiftBaseInfo gift;
        /**
         * 赠送数量
         */
        private int amount;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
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
    }
}
