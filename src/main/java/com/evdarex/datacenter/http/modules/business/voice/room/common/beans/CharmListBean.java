/*
 * Charm ranking list: each entry pairs a user with a numeric charm value.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class CharmListBean {
    private ListBean[] list;

    public void setList(ListBean[] list) {
        this.list = list;
    }

    public ListBean[] getList() {
        return list;
    }

    public static class ListBean {
        private TUser user;
        /**
         * Held as a long rather than an int, unlike the int counts elsewhere in these beans.
         */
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
}
