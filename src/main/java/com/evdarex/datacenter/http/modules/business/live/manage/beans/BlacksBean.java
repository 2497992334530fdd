/*
 * Holds a blacklist response as an array of UserBean entries, each pairing a UserInfoBean with a
 * platform code string. The array stays null until setUsers runs, and getUsers returns that same
 * array rather than a copy.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

import com.evdarex.datacenter.http.modules.business.live.common.beans.UserInfoBean;

/**
 * 获取黑名单列表-响应
 */
public class BlacksBean {

    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    /**
     * This nested type is separate from SearchBlackBean.UserBean, even though they share the name.
     */
    public static class UserBean {
        private UserInfoBean userInfo;
        private String platformCode;

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setPlatformCode(String platformCode) {
            this.platformCode = platformCode;
        }

        public String getPlatformCode() {
            return platformCode;
        }
    }
}
