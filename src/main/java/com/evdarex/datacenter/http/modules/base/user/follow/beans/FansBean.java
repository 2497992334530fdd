/*
 * Wraps the fan user ids that the fans request yields, as a Long array whose entries may be null.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FansBean {
    /**
     * fans : [12345]
     */

    private Long[] fans;

    public void setFans(Long[] fans) {
        this.fans = fans;
    }

    public Long[] getFans() {
        return fans;
    }
}
