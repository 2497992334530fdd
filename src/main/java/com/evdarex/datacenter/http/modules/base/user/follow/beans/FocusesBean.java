/*
 * Wraps the ids of followed users, as the focuses request returns them, in a Long array.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusesBean {
    /**
     * focuses : [12345]
     */

    private Long[] focuses;

    public void setFocuses(Long[] focuses) {
        this.focuses = focuses;
    }

    public Long[] getFocuses() {
        return focuses;
    }
}
