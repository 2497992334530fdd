/*
 * Holds a user's VIP state: an int flag for whether the user is VIP, plus last-modified and expiry
 * times as longs. The equals and hashCode methods both use exactly these three fields, so equal
 * beans always hash equally.
 */
package com.evdarex.datacenter.http.modules.base.user.vip.beans;

import java.util.Objects;

public class InfoBean {
    /**
     * 是否是vip
     */
    private int vip;
    /**
     * vip属性最后修改时间
     */
    private long modifyTime;
    /**
     * vip过期时间
     */
    private long expireTime;

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InfoBean infoBean = (InfoBean) o;
        // All three fields are primitives, so plain == comparisons are enough and no null handling
        // is needed.
        return vip == infoBean.vip && modifyTime == infoBean.modifyTime && expireTime == infoBean.expireTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(vip, modifyTime, expireTime);
    }
}
