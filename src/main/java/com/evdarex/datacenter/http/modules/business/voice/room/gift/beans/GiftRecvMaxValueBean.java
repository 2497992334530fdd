/*
 * Read-only holder of a gift id and count, the sending user entity and a time, all filled from
 * outside with no setters.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * The most valuable gift a user received in a room, with its sender.
 */
public class GiftRecvMaxValueBean {
    private long giftId;
    private int num;
    private TUser sender;
    /**
     * This class fixes no unit for time.
     */
    private long time;

    public long getGiftId() {
        return giftId;
    }

    public int getNum() {
        return num;
    }

    public TUser getSender() {
        return sender;
    }

    public long getTime() {
        return time;
    }
}
