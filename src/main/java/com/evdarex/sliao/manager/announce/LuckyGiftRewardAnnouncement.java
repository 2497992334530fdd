/*
 * Holds a lucky-gift reward for announcement: the user, the voice room, the gift and the lottery
 * value, plus the timestamp passed to the base class. Fields are set once in the constructor and
 * only read through getters.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftRewardAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    private int lottery;

    public LuckyGiftRewardAnnouncement(TUser user, VoiceRoomBaseInfo room, ConfigBean.GiftBean gift, int lottery, long timestamp ) {
        // Passes the constant 2 to the base class, where the pond reward passes 3 and the room
        // gift passes 5.
        super(2, timestamp);
        this.user = user;
        this.room = room;
        this.gift = gift;
        this.lottery = lottery;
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

    public int getLottery() {
        return lottery;
    }
}
