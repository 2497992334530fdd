/*
 * Holds the gift id from a heartbeat reply; unset, it reads 0.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans;

public class HeartbeatBean {
    private long giftId;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }
}
