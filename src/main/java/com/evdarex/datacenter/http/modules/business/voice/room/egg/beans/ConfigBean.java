/*
 * Carries the egg config reply as an array of long gift ids, stored and returned as is.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class ConfigBean {
    private long[] gifts;

    public void setGifts(long[] gifts) {
        this.gifts = gifts;
    }

    public long[] getGifts() {
        return gifts;
    }
}
