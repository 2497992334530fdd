/*
 * Holds a family's member list, where each entry pairs a TUser with an int role, a long exp and a
 * mute flag.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyMemberListBean {
    /**
     * Null until setMembers is called, and stored by reference.
     */
    private List<MemberBean> members;

    /**
     * No method checks role against a range or exp against zero, so any value the caller stores is
     * kept.
     */
    public static class MemberBean {
        private TUser user;
        private int role;
        private long exp;
        private boolean isMute;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }

        public void setExp(long exp) {
            this.exp = exp;
        }

        public long getExp() {
            return exp;
        }

        /**
         * Paired with isMute(), so JavaBeans sees the property as "mute".
         */
        public void setMute(boolean mute) {
            isMute = mute;
        }

        public boolean isMute() {
            return isMute;
        }
    }

    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public List<MemberBean> getMembers() {
        return members;
    }
}
