/*
 * Holds a gift sent in a room for announcement: the sending user, the voice room, the gift and the
 * count, plus the timestamp passed to the base class. Fields are set once and only read through
 * getters.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class RoomGiftSentAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    private int num;

    public RoomGiftSentAnnouncement(TUser user, VoiceRoomBaseInfo room, ConfigBean.GiftBean gift, int num, long timestamp) {
        // Passes the constant 5 to the base class, unlike the 2 and 3 of the lucky-gift
        // announcements.
        super(5, timestamp);
        this.user = user;
        this.room = room;
        this.gift = gift;
        this.num = num;
    }

    public TUser getUser() {
        return user;
    }

    public VoiceRoomBaseInfo getRoom() {
        return room;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }
}
