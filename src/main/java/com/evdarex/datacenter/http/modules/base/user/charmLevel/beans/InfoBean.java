/*
 * Server response for one user's charm state: level, exp and a modification time. All three are
 * primitives that default to 0 when unset. The charm-level Api compares this level with the
 * locally stored user.
 */
package com.evdarex.datacenter.http.modules.base.user.charmLevel.beans;

public class InfoBean {

    private int level;
    private long modifyTime;
    private long exp;

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getExp() {
        return exp;
    }
}
