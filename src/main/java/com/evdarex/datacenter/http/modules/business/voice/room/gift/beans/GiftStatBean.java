/*
 * Reply of Api.giftStat for one room: a single RewardBean with four totals in fen, one each for
 * today, yesterday, this week and last week.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

public class GiftStatBean {
    /**
     * 收赠对应榜
     */
    private RewardBean reward;

    public void setReward(RewardBean reward) {
        this.reward = reward;
    }

    public RewardBean getReward() {
        return reward;
    }

    /**
     * All four totals are longs, so they hold whole fen and stay 0 when not set.
     */
    public static class RewardBean {
        /**
         * 今天，分
         */
        private long today;

        /**
         * 昨天，分
         */
        private long yesterday;

        /**
         * 本周，分
         */
        private long thisWeek;

        /**
         * 上一周，分
         */
        private long lastWeek;

        public void setToday(long today) {
            this.today = today;
        }

        public long getToday() {
            return today;
        }

        public void setYesterday(long yesterday) {
            this.yesterday = yesterday;
        }

        public long getYesterday() {
            return yesterday;
        }

        public void setThisWeek(long thisWeek) {
            this.thisWeek = thisWeek;
        }

        public long getThisWeek() {
            return thisWeek;
        }

        public void setLastWeek(long lastWeek) {
            this.lastWeek = lastWeek;
        }

        public long getLastWeek() {
            return lastWeek;
        }
    }
}
