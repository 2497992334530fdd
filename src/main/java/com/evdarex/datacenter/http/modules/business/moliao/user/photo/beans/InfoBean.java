/*
 * Read-only holder of one int count, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

/**
 * Number of photos in a user's album.
 */
public class InfoBean {
    private int count;

    public int getCount() {
        return count;
    }
}
