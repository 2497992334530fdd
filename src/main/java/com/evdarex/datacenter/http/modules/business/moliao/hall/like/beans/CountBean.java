/*
 * Read-only holder of one int count; it reads 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans;

/**
 * Number of likes a user has received.
 */
public class CountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
