/*
 * Describes the state inside a live room: whether the room is live, plus a nested PkInfoBean with
 * the PK id, a state code and the target user. The state code uses the PK_STATE_* constants 0 to
 * 4.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

import com.evdarex.datacenter.http.modules.business.live.common.beans.UserInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 获取直播间内状态-响应
 */
public class StateBean {

    /**
     * This is false until setIsLive runs, and pkInfo likewise stays null until set.
     */
    private boolean isLive;
    private PkInfoBean pkInfo;

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public boolean getIsLive() {
        return isLive;
    }

    public void setPkInfo(PkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
    }

    public PkInfoBean getPkInfo() {
        return pkInfo;
    }

    public static class PkInfoBean {
        /**
         * PK状态
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface PKState {
        }

        /**
         * state starts at 0, which equals PK_STATE_EMPTY, so a PkInfoBean with no state set reads
         * as empty. PKState is kept only in source and declares no values, so it does not limit
         * which ints state accepts.
         */
        public final static int PK_STATE_EMPTY = 0;
        public final static int PK_STATE_PK = 1;
        public final static int PK_STATE_MATCH = 2;
        public final static int PK_STATE_INVITE = 3;
        public final static int PK_STATE_INVITED = 4;

        private String pkId;
        private int state;
        private UserInfoBean targetUser;

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getPkId() {
            return pkId;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setTargetUser(UserInfoBean targetUser) {
            this.targetUser = targetUser;
        }

        public UserInfoBean getTargetUser() {
            return targetUser;
        }
    }
}
