/*
 * Pairs BaseNotify with a nested holder for one reward amount; as a long it holds whole units
 * only, so 12 is stored exactly but a fractional amount has no place here.
 */
package com.evdarex.datacenter.notify;

/**
 * Invitation reward (1001005).
 */
public class MoLiaoMQTTInvitationRewardNotify extends BaseNotify<MoLiaoMQTTInvitationRewardNotify.Data> {
    public static class Data {
        //奖励金额（元）
        private long amount;

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getAmount() {
            return amount;
        }
    }
}
