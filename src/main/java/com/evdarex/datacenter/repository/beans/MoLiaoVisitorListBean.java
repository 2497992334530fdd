/*
 * Holds a visitor list in which each entry combines a user's TUser record, its TUserExtendInfo, a
 * last visit time and a visit count. Every field is plain storage with no checks; references are
 * null and numbers are 0 until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;

import java.util.List;

/**
 * 魔聊-来访列表
 */
public class MoLiaoVisitorListBean {
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private TUser user;
        private TUserExtendInfo extendInfo;
        /**
         * Stored as a raw long and checked for neither unit nor range, so it keeps whatever value
         * the caller supplies.
         */
        private long lastVisitTime;
        private int visitCount;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setExtendInfo(TUserExtendInfo extendInfo) {
            this.extendInfo = extendInfo;
        }

        public TUserExtendInfo getExtendInfo() {
            return extendInfo;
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
