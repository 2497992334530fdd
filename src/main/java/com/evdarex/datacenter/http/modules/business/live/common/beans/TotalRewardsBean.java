package com.evdarex.datacenter.http.modules.business.live.common.beans;

/**
 * Same shape as RewardsBean: the reward entries of the room's total gift contribution.
 */
public class TotalRewardsBean {
    private RewardBean[] rewards;

    public void setRewards(RewardBean[] rewards) {
        this.rewards = rewards;
    }

    public RewardBean[] getRewards() {
        return rewards;
    }

    public static class RewardBean {
        private UserInfoBean user;
        private long coin;

        /**
         * Explicit no-argument constructor lets reflection-based mapping create the entry type.
         */
        public RewardBean() {
        }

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
