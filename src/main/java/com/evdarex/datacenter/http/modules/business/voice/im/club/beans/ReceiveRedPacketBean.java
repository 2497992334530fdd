/*
 * Read-only reply holder; giftId and num describe the received gift, while income is a separate
 * long value.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

/**
 * Reply of opening a red packet: the gift, how many were received and the income.
 */
public class ReceiveRedPacketBean {
    private long giftId;
    private int num;
    private long income;

    public long getGiftId() {
        return giftId;
    }

    public int getNum() {
        return num;
    }

    public long getIncome() {
        return income;
    }
}
