/*
 * Holds one wechat string from the purchase response, null until set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

public class PurchaseBean {
    private String wechat;

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
