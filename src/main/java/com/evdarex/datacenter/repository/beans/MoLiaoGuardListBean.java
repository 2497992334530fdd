/*
 * Holds a ranked guard list, where each entry has a rank, a TUser and an IntimacyBean with an
 * intimacy score, a payout, a day count and a level from LevelConfigBean. All values are stored as
 * given, and nothing orders the list or derives one value from another.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;

import java.util.List;

public class MoLiaoGuardListBean {
    private List<ItemBean> items;

    public static class ItemBean {
        /**
         * Stored as given; not checked against the entry's position in items.
         */
        private int rank;
        private TUser user;
        /**
         * Null until set, so readers must check it before reaching its fields.
         */
        private IntimacyBean intimacy;

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setIntimacy(IntimacyBean intimacy) {
            this.intimacy = intimacy;
        }

        public IntimacyBean getIntimacy() {
            return intimacy;
        }

        /**
         * Intimacy is a double while payout is a long and days an int; no conversion or rounding
         * happens here.
         */
        public static class IntimacyBean {
            private double intimacy;
            private long payout;
            private int days;
            /**
             * Holds a reference to the shared level type, so editing it also changes the caller's
             * LevelBean object.
             */
            private LevelConfigBean.LevelBean level;

            public void setPayout(long payout) {
                this.payout = payout;
            }

            public long getPayout() {
                return payout;
            }

            public void setIntimacy(double intimacy) {
                this.intimacy = intimacy;
            }

            public double getIntimacy() {
                return intimacy;
            }

            public void setDays(int days) {
                this.days = days;
            }

            public int getDays() {
                return days;
            }

            public void setLevel(LevelConfigBean.LevelBean level) {
                this.level = level;
            }

            public LevelConfigBean.LevelBean getLevel() {
                return level;
            }
        }
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }
}
