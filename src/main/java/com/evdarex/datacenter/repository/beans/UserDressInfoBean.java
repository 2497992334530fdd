/*
 * Immutable pairing of a dress with its end time. Both are set once in the constructor and have no
 * setters, though the dress object itself may still change.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class UserDressInfoBean {
    private final ConfigBean.DressBean dress;
    private final long endTime;

    public UserDressInfoBean(ConfigBean.DressBean dress, long endTime) {
        this.dress = dress;
        this.endTime = endTime;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public long getEndTime() {
        return endTime;
    }
}
