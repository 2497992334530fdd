/*
 * Holds an array of UserBean results, null until set; each entry pairs an imId with a userId and
 * an int code. The Code annotation limits code to CODE_SUCCESS or CODE_NOT_FOUND. With SOURCE
 * retention that check exists only for lint at compile time, so any int can be stored at run time.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 根据im id获取用户用户id响应bean
 */

public class UserIdsBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                CODE_SUCCESS,
                CODE_NOT_FOUND
        })
        public @interface Code {
        }

        /**
         * 成功
         */
        public static final int CODE_SUCCESS = 0;

        /**
         * 用户不存在
         */
        public static final int CODE_NOT_FOUND = 1;

        private String imId;
        @Code
        private int code;
        private long userId;

        public void setImId(String imId) {
            this.imId = imId;
        }

        public String getImId() {
            return imId;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }
    }
}
