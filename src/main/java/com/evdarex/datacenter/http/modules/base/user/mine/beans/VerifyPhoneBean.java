/*
 * Read-only bean; token is null when unfilled.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

/**
 * Reply of verifying the bound phone: a token that allows binding another phone.
 */
public class VerifyPhoneBean {
    private String token;

    public String getToken() {
        return token;
    }
}
