/*
 * Holds only a name string for the family, null until setName runs and returned as set.
 */
package com.evdarex.datacenter.notify.base;

/**
 * Family (guild) summary carried by family notifications.
 */
public class GuildBaseInfo {
    //名称
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
