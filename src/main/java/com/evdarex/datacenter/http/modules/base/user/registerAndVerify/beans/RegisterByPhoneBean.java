/*
 * Read-only bean; token is null when unfilled.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

/**
 * Reply of a registration: the token for later requests.
 */
public class RegisterByPhoneBean {
    private String token;

    public String getToken() {
        return token;
    }
}
