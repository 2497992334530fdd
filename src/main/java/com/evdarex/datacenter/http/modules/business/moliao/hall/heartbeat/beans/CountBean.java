/*
 * Read-only holder of a single int count, which reads 0 when unset.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

/**
 * Number of heartbeats a user has received.
 */
public class CountBean {
    private int count;

    public int getCount() {
        return count;
    }
}
