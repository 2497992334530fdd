/*
 * Pairs a content id with a boolean flag in an immutable object; both fields are primitives, so
 * neither can be null.
 */
package com.evdarex.datacenter.event;

public class MomentLikeEvent {
    private final long contentId;
    private final boolean isLike;

    public MomentLikeEvent(long contentId, boolean isLike) {
        this.contentId = contentId;
        this.isLike = isLike;
    }

    public long getContentId() {
        return contentId;
    }

    /**
     * The getter is named isLike rather than getIsLike, so JavaBeans-style tools see the property
     * as "like".
     */
    public boolean isLike() {
        return isLike;
    }
}
