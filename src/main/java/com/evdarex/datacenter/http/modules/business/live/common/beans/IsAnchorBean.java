/*
 * Holds the single boolean returned by Api.isAnchor, false until set.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class IsAnchorBean {
    private boolean isAnchor;

    public void setIsAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public boolean getIsAnchor() {
        return isAnchor;
    }
}
