/*
 * Holds a ranked list of entries, each carrying a rank position, a nickname, a portrait string and
 * a long amount, all set and read through plain accessors with no checks or defaults beyond Java's
 * own.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * The invitation reward rank.
 */
public class MoLiaoInvitationRewardListBean {
    /**
     * Stays null until setItems is called; the reference is stored as passed, so the order of the
     * entries is whatever the caller built.
     */
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private int rank;
        private String nickname;
        private String portrait;
        private long amount;

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getNickname() {
            return nickname;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public long getAmount() {
            return amount;
        }
    }
}
