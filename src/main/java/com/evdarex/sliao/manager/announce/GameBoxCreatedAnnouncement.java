/*
 * Holds the user, room, config gift and count for a game-box creation announcement.
 * AnnouncementManager creates one only when the gift id resolves in the local config, and uses the
 * notification's own priority.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class GameBoxCreatedAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    private ConfigBean.GiftBean gift;
    private int num;

    public GameBoxCreatedAnnouncement(TUser user, VoiceRoomBaseInfo room, ConfigBean.GiftBean gift, int num, long priority) {
        super(TYPE_GAME_BOX_CREATED, priority);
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
