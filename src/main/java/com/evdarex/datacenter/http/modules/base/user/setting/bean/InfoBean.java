/*
 * Holds one boolean, isToneOpen, with a plain setter and getter; it stays false unless set.
 */
package com.evdarex.datacenter.http.modules.base.user.setting.bean;

public class InfoBean {

    /**
     * 是否开启音效
     */
    private boolean isToneOpen;

    public void setIsToneOpen(boolean isToneOpen) {
        this.isToneOpen = isToneOpen;
    }

    public boolean getIsToneOpen() {
        return isToneOpen;
    }
}
