/*
 * Read-only holder of one int count, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

/**
 * Number of moments a user has posted.
 */
public class CountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
