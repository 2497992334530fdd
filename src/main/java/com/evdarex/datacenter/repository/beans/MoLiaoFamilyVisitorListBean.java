/*
 * Holds a family visitor list, where each entry pairs a TUser with a mute flag.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class MoLiaoFamilyVisitorListBean {
    private List<VisitorBean> visitors;

    /**
     * Both fields are plain; the TUser is kept by reference.
     */
    public static class VisitorBean {
        private TUser user;
        private boolean isMute;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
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

    public void setVisitors(List<VisitorBean> visitors) {
        this.visitors = visitors;
    }

    public List<VisitorBean> getVisitors() {
        return visitors;
    }
}
