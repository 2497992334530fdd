/*
 * Pairs BaseNotify with a nested holder naming the other user by id and carrying the new intimacy
 * value, both 0 until set.
 */
package com.evdarex.datacenter.notify;

/**
 * Intimacy with a user rose a level (1001012).
 */
public class MoLiaoMQTTIntimacyLevelUpNotify extends BaseNotify<MoLiaoMQTTIntimacyLevelUpNotify.Data> {
    public static class Data {
        private long userId;
        //亲密度
        private double intimacy;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Intimacy is a double, so fractional values such as 12.5 pass through without rounding.
         */
        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
