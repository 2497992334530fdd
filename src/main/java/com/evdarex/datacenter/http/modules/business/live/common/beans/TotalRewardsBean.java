package com.evdarex.datacenter.http.modules.business.live.common.beans;

/**
 * Same shape as RewardsBean, but its entry type is private, so code outside this class cannot name
 * RewardBean to build or read the entries.
 */
public class TotalRewardsBean {
    private RewardBean[] rewards;

    public void setRewards(RewardBean[] rewards) {
        this.rewards = rewards;
    }

    public RewardBean[] getRewards() {
        return rewards;
    }

    private static class RewardBean {
        private UserInfoBean user;
        private long coin;

        /**
         * Explicit no-argument constructor lets reflection-based mapping create the private entry
         * type.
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
