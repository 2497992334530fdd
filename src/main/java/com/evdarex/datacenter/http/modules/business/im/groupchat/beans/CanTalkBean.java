/*
 * Response of the canTalk check, holding one flag for whether speaking is allowed.
 */
package com.evdarex.datacenter.http.modules.business.im.groupchat.beans;

public class CanTalkBean {
    /**
     * 是否可发言
     */
    private boolean canTalk;

    public void setCanTalk(boolean canTalk) {
        this.canTalk = canTalk;
    }
    public boolean getCanTalk() {
        return this.canTalk;
    }

}
