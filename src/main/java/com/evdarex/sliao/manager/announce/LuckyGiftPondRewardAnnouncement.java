/*
 * Holds a lucky-gift pond reward for announcement: the user, the voice room, the gift and the
 * diamond amount, plus the timestamp passed to the base class. Fields are set once in the
 * constructor and only read through getters.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftPondRewardAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    private long diamond;

    public LuckyGiftPondRewardAnnouncement(TUser user, VoiceRoomBaseInfo room, ConfigBean.GiftBean gift, long diamond, long timestamp) {
        // Passes the constant 3 to the base class, while the sibling announcement classes shown
        // pass 2 and 5.
        super(3, timestamp);
        this.user = user;
        this.room = room;
        this.gift = gift;
        this.diamond = diamond;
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

    public long getDiamond() {
        return diamond;
    }
}
