/*
 * Read-only bean; token is null when unfilled.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

/**
 * Reply of a login: the token for later requests.
 */
public class LoginByPhoneBean {
    private String token;

    public String getToken() {
        return token;
    }
}
