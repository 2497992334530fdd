/*
 * Holds one optional user id.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

/**
 * The user picked for a random video call; null when none is available.
 */
public class RandomVideoMatchUserBean {
    /**
     * The boxed Long keeps null apart from an id of 0, so check for null before unboxing.
     */
    private Long userId;

    public Long getUserId() {
        return userId;
    }
}
