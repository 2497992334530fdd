/*
 * Wraps an array of RewardBean entries, each pairing a long coin amount with a UserInfoBean user.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class RewardsBean {
    private RewardBean[] rewards;

    public void setRewards(RewardBean[] rewards) {
        this.rewards = rewards;
    }

    public RewardBean[] getRewards() {
        // Returns the stored array itself, not a copy, so changes the caller makes to it show up
        // here; it is null until setRewards runs.
        return rewards;
    }

    public static class RewardBean {
        private long coin;
        private UserInfoBean user;

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public long getCoin() {
            return coin;
        }
    }
}
