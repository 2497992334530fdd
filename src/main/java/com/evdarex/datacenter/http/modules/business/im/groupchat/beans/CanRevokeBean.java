/*
 * Response of the canRevoke check, holding a single flag for whether revoking is allowed.
 */
package com.evdarex.datacenter.http.modules.business.im.groupchat.beans;

public class CanRevokeBean {
    /**
     * 是否可以撤销
     */
    private boolean canRevoke;

    public void setCanRevoke(boolean canRevoke) {
        this.canRevoke = canRevoke;
    }
    public boolean getCanRevoke() {
        return this.canRevoke;
    }

}
