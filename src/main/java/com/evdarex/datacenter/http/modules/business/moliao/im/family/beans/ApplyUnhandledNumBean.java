/*
 * Read-only holder of a single int count, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

/**
 * Number of join applications of the own family not yet handled.
 */
public class ApplyUnhandledNumBean {
    private int num;

    public int getNum() {
        return num;
    }
}
