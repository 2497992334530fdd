/*
 * Exposes the received list of user ids as is; getUsers returns null if none was set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

import java.util.List;

/**
 * Ids of the users offered as today's fate.
 */
public class FateBean {
    private List<Long> users;

    public List<Long> getUsers() {
        return users;
    }
}
