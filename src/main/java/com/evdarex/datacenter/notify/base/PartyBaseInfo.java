/*
 * Holds only a name string for the party, null until setName runs and returned as set.
 */
package com.evdarex.datacenter.notify.base;

/**
 * Party summary carried by party notifications.
 */
public class PartyBaseInfo {
    //名称
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
