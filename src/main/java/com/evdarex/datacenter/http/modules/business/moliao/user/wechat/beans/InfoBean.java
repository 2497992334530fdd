/*
 * Read-only holder of three values with getters only.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans;

/**
 * The own WeChat contact, the one under review, and its price (null when not set).
 */
public class InfoBean {
    private String wechat;
    private String auditWechat;
    /**
     * Boxed Long rather than long, so an unset price stays null instead of reading as 0; unbox
     * only after a null check.
     */
    private Long price;

    public String getWechat() {
        return wechat;
    }

    public String getAuditWechat() {
        return auditWechat;
    }

    public Long getPrice() {
        return price;
    }
}
