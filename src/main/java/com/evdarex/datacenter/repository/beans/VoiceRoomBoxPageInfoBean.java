/*
 * Pairs a long list-entry id with a VoiceRoomBoxInfoBean; box stays null until setBox is called.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A room box as a list entry.
 */
public class VoiceRoomBoxPageInfoBean {
    private long id;
    private VoiceRoomBoxInfoBean box;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setBox(VoiceRoomBoxInfoBean box) {
        this.box = box;
    }

    public VoiceRoomBoxInfoBean getBox() {
        return box;
    }
}
