/*
 * Holds the single interaction flag parsed from Api.interactionStatus.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class InteractionStatusBean {
    private boolean isInteracted;

    public void setInteracted(boolean interacted) {
        isInteracted = interacted;
    }

    public boolean isInteracted() {
        return isInteracted;
    }
}
