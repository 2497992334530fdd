/*
 * Holds only the gift's long id, which reads 0 until setId runs; that 0 is also what an absent id
 * looks like.
 */
package com.evdarex.datacenter.notify.base;

/**
 * Gift reference in gift notifications; the gift's details come from the local config by id.
 */
public class GiftBaseInfo {
    //礼物ID
    private long id;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
