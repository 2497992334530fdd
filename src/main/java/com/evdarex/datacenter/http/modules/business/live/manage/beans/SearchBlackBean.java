/*
 * Holds search results as an array of its own nested UserBean. Each entry has the same fields as
 * BlacksBean.UserBean plus an isBlack flag. The array is null until setUsers runs.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

import com.evdarex.datacenter.http.modules.business.live.common.beans.UserInfoBean;

/**
 * 搜索用户-响应
 */
public class SearchBlackBean {

    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private UserInfoBean userInfo;
        /**
         * This is false by default, so a result whose flag was never set reads as not on the
         * blacklist.
         */
        private boolean isBlack;
        private String platformCode;

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public String getPlatformCode() {
            return platformCode;
        }
    }
}
