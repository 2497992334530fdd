/*
 * Wraps a ranked list of items, each pairing two users with a rank and an intimacy value. The list
 * and its entries are plain mutable holders, stored by reference and null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLIaoFamilyIntimacyRankListBean {
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    /**
     * The rank is stored as given and is not derived from the item's position in the list or from
     * intimacy.
     */
    public static class ItemBean {
        private int rank;
        private TUser user1;
        private TUser user2;
        private double intimacy;

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }

        public void setUser1(TUser user1) {
            this.user1 = user1;
        }

        public TUser getUser1() {
            return user1;
        }

        public void setUser2(TUser user2) {
            this.user2 = user2;
        }

        public TUser getUser2() {
            return user2;
        }

        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
