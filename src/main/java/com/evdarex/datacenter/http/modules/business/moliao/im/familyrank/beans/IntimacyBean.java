/*
 * Holds an intimacy ranking as a list of user pairs, each entry carrying two user ids and a double
 * intimacy score.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans;

import java.util.List;

public class IntimacyBean {
    private List<UserBean> users;

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public List<UserBean> getUsers() {
        return users;
    }

    /**
     * Each entry names two users, userId1 and userId2, with one shared score; no code here orders
     * or deduplicates the pair.
     */
    public static class UserBean {
        private long userId1;
        private long userId2;
        private double intimacy;

        public void setUserId1(long userId1) {
            this.userId1 = userId1;
        }

        public long getUserId1() {
            return userId1;
        }

        public void setUserId2(long userId2) {
            this.userId2 = userId2;
        }

        public long getUserId2() {
            return userId2;
        }

        public void setIntimacy(double intimacy) {
            this.intimacy = intimacy;
        }

        public double getIntimacy() {
            return intimacy;
        }
    }
}
