/*
 * Read-only holder of one long id, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

/**
 * Reply of adding a text greeting: its id.
 */
public class AddTextBean {
    private long id;

    public long getId() {
        return id;
    }
}
