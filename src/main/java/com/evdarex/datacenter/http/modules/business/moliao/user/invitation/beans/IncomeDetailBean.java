/*
 * Holds a list of read-only records, each a user id with a double amount.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

import java.util.List;

/**
 * One page of the income from invited users.
 */
public class IncomeDetailBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        /**
         * A double, so sums of many amounts may carry rounding error.
         */
        private double amount;

        public long getUserId() {
            return userId;
        }

        public double getAmount() {
            return amount;
        }
    }
}
