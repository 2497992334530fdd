/*
 * Carries the pkId string of a PK invitation response; it is null until set.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 邀请PK-响应
 */
public class InvitePKBean {

    private String pkId;

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getPkId() {
        return pkId;
    }
}
