/*
 * register is a boxed Boolean, so it is null when absent rather than false, and unboxing it then
 * throws.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

/**
 * Reply of a login: the token, and whether the account was registered by this login.
 */
public class LoginByTripartiteBean {
    private String token;
    private Boolean register;

    public String getToken() {
        return token;
    }

    public Boolean getRegister() {
        return register;
    }
}
