/*
 * Holds a list of read-only like records.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

import java.util.List;

/**
 * One page of the likes of a moment.
 */
public class LikeListBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        /**
         * The record's own id, distinct from userId, the user who liked; time is a separate long.
         */
        private long id;
        private long userId;
        private long time;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public long getTime() {
            return time;
        }
    }
}
