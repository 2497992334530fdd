/*
 * Mutable holder for one certification id string, which stays null until setCertifyId is called.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class IDBean {

    private String certifyId;

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getCertifyId() {
        return certifyId;
    }

}
