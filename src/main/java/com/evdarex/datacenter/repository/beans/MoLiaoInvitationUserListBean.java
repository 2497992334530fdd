/*
 * Pairs each invited user's TUser record with a long id and a long time, inside a list wrapper
 * that is only read and written through setters and getters.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Users invited by the own user, with their user info and when they joined.
 */
public class MoLiaoInvitationUserListBean {
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private long id;
        private TUser user;
        /**
         * Time of joining as a long; its unit is not fixed by this class, so writers and readers
         * must agree on it.
         */
        private long time;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
