/*
 * Plain holder for a received gift record: the sending TUser, the ConfigBean.GiftBean given, an
 * int count and a long time, each with a getter and a setter.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * The most valuable gift a user received in a room.
 */
public class VoiceRoomUserRecvMaxValueGiftBean {
    private TUser sender;
    private ConfigBean.GiftBean gift;
    /**
     * Count of the gift sent, stored as given with no range check.
     */
    private int num;
    private long time;

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
