/*
 * Result of opening a box: a gift id and a gift count, with the same field names and types as the
 * gift fields of BoxInfoBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class OpenBean {
    private long giftId;
    private int giftNum;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
