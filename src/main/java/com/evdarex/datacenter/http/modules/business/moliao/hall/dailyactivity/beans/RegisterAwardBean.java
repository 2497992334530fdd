/*
 * Holds an array of reward records, each an int id with a long count, read only through getters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans;

/**
 * Rewards given for the registration activity.
 */
public class RegisterAwardBean {
    /**
     * Null until set from outside; an unset num reads as 0.
     */
    private RewardBean[] rewards;

    public RewardBean[] getRewards() {
        return rewards;
    }

    public static class RewardBean {
        private int id;
        private long num;

        public int getId() {
            return id;
        }

        public long getNum() {
            return num;
        }
    }
}
