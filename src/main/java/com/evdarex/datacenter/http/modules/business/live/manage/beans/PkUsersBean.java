/*
 * Holds a single UserInfoBean in a field named users, not an array; it is null until setUsers
 * runs.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

import com.evdarex.datacenter.http.modules.business.live.common.beans.UserInfoBean;

/**
 * 获取PK派对-响应
 */
public class PkUsersBean {

    private UserInfoBean users;

    public void setUsers(UserInfoBean users) {
        this.users = users;
    }

    public UserInfoBean getUsers() {
        return users;
    }
}
