/*
 * valid defaults to false, so an unfilled reply reads as invalid.
 */
package com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans;

/**
 * Whether the stored token is still valid.
 */
public class IsTokenValidBean {
    private boolean valid;

    public boolean getValid() {
        return valid;
    }
}
