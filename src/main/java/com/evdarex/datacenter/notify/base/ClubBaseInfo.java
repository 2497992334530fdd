/*
 * Holds only a name string for the club, null until setName runs and returned as set.
 */
package com.evdarex.datacenter.notify.base;

/**
 * Club summary carried by club notifications.
 */
public class ClubBaseInfo {
    //名称
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
