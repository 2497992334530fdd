/*
 * Mutable dress bag item: a dress with an int type, a long end time and an in-use flag. It carries
 * the same first three fields as TypedSeatDressBean but is not Parcelable, so it cannot go into a
 * Bundle or Intent as it stands.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceDressBagItemBean {
    private int type;
    private ConfigBean.DressBean dress;
    private long endTime;
    private boolean isInUse;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setIsInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }

    public boolean getIsInUse() {
        return isInUse;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }
}
