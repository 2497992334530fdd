/*
 * Holds only a name string for the voice room, null until setName runs and returned as set.
 */
package com.evdarex.datacenter.notify.base;

/**
 * Voice room summary carried by room-wide announcements.
 */
public class VoiceRoomBaseInfo {
    //名称
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
