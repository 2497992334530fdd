/*
 * Holds the expiry time returned by the verify call, kept as an unparsed string.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class VerifyBean {
    private String expireTime;

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
