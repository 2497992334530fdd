/*
 * Plain holder for a hammer type and a count; num is a long, and neither setter checks for
 * negative or out-of-range values.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * Hammers bought by the last charge: their type and number.
 */
public class MoLiaoRecentChargeHammerBean {
    private int type;
    private long num;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getNum() {
        return num;
    }
}
