/*
 * Read-only holder for a list of user ids; getUsers returns null when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

import java.util.List;

/**
 * Ids of the asked users that can still be sent a heartbeat.
 */
public class StatusBean {
    private List<Long> users;

    public List<Long> getUsers() {
        return users;
    }
}
