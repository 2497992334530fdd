/*
 * Pairs BaseNotify with a nested holder for an offered call: its id, the caller as a TUser, an
 * expiry time and a countdown. The expiry and the countdown are separate longs and nothing here
 * derives one from the other, so each is read as it was set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A recommended call order (1001009).
 */
public class MoLiaoMQTTRecommendCallOrderReceivedNotify extends BaseNotify<MoLiaoMQTTRecommendCallOrderReceivedNotify.Data> {
    public static class Data {
        private long callId;
        //呼叫方
        private TUser user;
        //过期时间
        private long endTime;
        //倒计时
        private long countdown;

        public void setCallId(long callId) {
            this.callId = callId;
        }

        public long getCallId() {
            return callId;
        }

        /**
         * The caller is held by reference; the getter returns that same TUser object, so changes
         * made through it show in this data too.
         */
        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public long getCountdown() {
            return countdown;
        }
    }
}
