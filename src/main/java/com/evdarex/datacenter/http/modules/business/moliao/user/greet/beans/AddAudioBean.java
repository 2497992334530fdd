/*
 * Read-only holder of one long id, 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

/**
 * Reply of adding an audio greeting: its id.
 */
public class AddAudioBean {
    private long id;

    public long getId() {
        return id;
    }
}
