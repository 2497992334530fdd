/*
 * Holds a list of read-only member records: user id, an int role, experience and a shutUpTime.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

/**
 * One page of family members with role, experience and the end of a shut-up period.
 */
public class MemberListBean {
    private List<MemberBean> members;

    public List<MemberBean> getMembers() {
        return members;
    }

    public static class MemberBean {
        private long userId;
        private int role;
        private long exp;
        /**
         * A long that reads 0 when never set; its unit and what 0 means are decided outside this
         * class.
         */
        private long shutUpTime;

        public long getUserId() {
            return userId;
        }

        public int getRole() {
            return role;
        }

        public long getExp() {
            return exp;
        }

        public long getShutUpTime() {
            return shutUpTime;
        }
    }
}
