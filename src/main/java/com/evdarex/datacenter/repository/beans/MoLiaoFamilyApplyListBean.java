/*
 * Holds the join applications of the own family as a list; each entry has an id, the applicant as
 * a TUser, the message text, a time and a state.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * Join applications of the own family with the applicants' user info; state 0 is pending.
 */
public class MoLiaoFamilyApplyListBean {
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
        private String content;
        private long time;
        private int state;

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

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        /**
         * Time can be set but has no getter here, so it cannot be read back through this class.
         */
        public void setTime(long time) {
            this.time = time;
        }

        /**
         * State starts at 0 as an int default, the same value as pending, so an entry whose state
         * was never set reads as pending.
         */
        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
