/*
 * Plain mutable holder pairing a long id with a packetId. Both stay 0 until set, and the class
 * does nothing else with them.
 */
package com.evdarex.datacenter.notify.base;

public class AdventureGameBaseInfo {
    private long id;
    private long packetId;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public long getPacketId() {
        return packetId;
    }
}
