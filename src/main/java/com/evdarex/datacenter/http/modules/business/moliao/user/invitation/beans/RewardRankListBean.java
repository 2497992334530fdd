/*
 * Holds a list of read-only rank records with nickname, portrait and amount, but no user id.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

/**
 * One page of the invitation reward rank.
 */
public class RewardRankListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private String nickname;
        private String portrait;
        /**
         * A long here, unlike the double amount in IncomeDetailBean.
         */
        private long amount;

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public long getAmount() {
            return amount;
        }
    }
}
