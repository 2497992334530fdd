/*
 * Wraps one page of visitors as an array of UserBean, each pairing a TUser record with a
 * last-visit time and a visit count. The getter returns the same array reference that was set, and
 * the visit Api's list call reads each entry's user to pass the records on for caching.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ListBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long lastVisitTime;
        private TUser user;
        private int visitCount;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setLastVisitTime(long lastVisitTime) {
            this.lastVisitTime = lastVisitTime;
        }

        public long getLastVisitTime() {
            return lastVisitTime;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }

        public int getVisitCount() {
            return visitCount;
        }
    }
}
