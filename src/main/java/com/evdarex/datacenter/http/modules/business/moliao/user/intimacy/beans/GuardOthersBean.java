/*
 * Holds a list of read-only guard records; GuardSelfBean extends this class and reuses the same
 * list and record shape.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

/**
 * One page of the users that guard another user.
 */
public class GuardOthersBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private long payout;
        private int days;
        /**
         * The only fractional value in the record; payout and days are whole numbers.
         */
        private double intimacy;

        public long getUserId() {
            return userId;
        }

        public long getPayout() {
            return payout;
        }

        public int getDays() {
            return days;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
