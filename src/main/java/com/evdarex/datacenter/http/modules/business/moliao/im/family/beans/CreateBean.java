/*
 * Read-only holder of one long id, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

/**
 * Reply of family creation: the new family's id.
 */
public class CreateBean {
    private long id;

    public long getId() {
        return id;
    }
}
