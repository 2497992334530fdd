/*
 * Read-only holder of one code string, null when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

/**
 * The own invitation code.
 */
public class UserInfoBean {
    private String code;

    public String getCode() {
        return code;
    }
}
