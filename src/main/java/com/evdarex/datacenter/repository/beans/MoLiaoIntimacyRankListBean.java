/*
 * Holds a ranked list of intimacy entries, each pairing two users with a rank and an intimacy
 * score. Setters store what they receive without checks, so until they are set, items and the user
 * fields are null and rank and intimacy are 0.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * 魔聊-亲密度排行榜列表
 *
 */

public class MoLiaoIntimacyRankListBean {
    private List<ItemBean> items;                    //内容

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        /**
         * Unlike the other fields, rank has package access, so classes in this package can read or
         * write it directly as well as through the accessors.
         */
        int rank;                //排名
        private TUser user1;    //用户1
        private TUser user2;    //用户2
        private double intimacy;    //亲密值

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
