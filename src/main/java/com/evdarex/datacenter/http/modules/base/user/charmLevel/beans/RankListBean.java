/*
 * Rank list response holding an array of RankBean entries, each pairing a TUser with a numeric
 * count. The array stays null until setList is called. Entries keep whatever order they are
 * supplied in.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RankListBean {
    public static class RankBean {
        private TUser user;
        private long num;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getNum() {
            return num;
        }
    }

    private RankBean[] list;

    public void setList(RankBean[] list) {
        this.list = list;
    }

    public RankBean[] getList() {
        return list;
    }
}
