/*
 * Holds a list of income entries, each pairing an invited user with the amount earned from that
 * user.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Income from invited users, with their user info.
 */
public class MoLiaoInvitationIncomeDetailBean {
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private TUser user;
        private double amount;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        /**
         * Amount is a double, so fractional sums such as 3.75 are kept, unlike the whole-number
         * reward amount in the invitation reward notification.
         */
        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getAmount() {
            return amount;
        }
    }
}
