/*
 * Read-only holder of one int count, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

/**
 * How many video calls the user has refused today.
 */
public class RefuseVideoCountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
