/*
 * Carries the Api.getVerify response, holding the expiry time as an unparsed String.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

/**
 * 发送验证码-响应
 */
public class VerifyBean {

    private String expireTime;

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
