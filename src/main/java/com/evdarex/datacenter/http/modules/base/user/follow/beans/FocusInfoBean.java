/*
 * Holds one user's follow summary: a follow flag plus followed and fan counts as ints.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusInfoBean {
    /**
     * isFocus : true
     * focusNum : 12345
     * fansNum : 12345
     */

    private boolean isFocus;
    private int focusNum;
    private int fansNum;

    /**
     * The accessors keep the Is prefix, setIsFocus and getIsFocus; until set, the flag reads false
     * and both counts read 0.
     */
    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getFansNum() {
        return fansNum;
    }
}
