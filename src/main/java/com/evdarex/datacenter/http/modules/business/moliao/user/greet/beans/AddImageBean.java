/*
 * Read-only holder of one long id, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

/**
 * Reply of adding an image greeting: its id.
 */
public class AddImageBean {
    private long id;

    public long getId() {
        return id;
    }
}
