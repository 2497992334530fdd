/*
 * Holds the user, room and list of won gifts for an egg-reward announcement. AnnouncementManager
 * creates one only after every gift in the notification has been found in the local config.
 */
package com.evdarex.sliao.manager.announce;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

import java.util.List;

/**
 * @desc: 砸金蛋中奖结果的公告
 */
public class EggRewardAnnouncement extends BaseAnnouncement {
    private TUser user;
    private VoiceRoomBaseInfo room;
    /**
     * The list is stored as passed, with no copy, so changes made through getRewards affect this
     * announcement.
     */
    private List<Reward> rewards;

    public EggRewardAnnouncement(TUser user, VoiceRoomBaseInfo room, List<Reward> rewards, long priority) {
        super(TYPE_EGG_REWARD, priority);
        this.user = user;
        this.room = room;
        this.rewards = rewards;
    }

    public TUser getUser() {
        return user;
    }

    public VoiceRoomBaseInfo getRoom() {
        return room;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    /**
     * Pairs a config gift with the amount won; both are set through setters after construction.
     */
    public static class Reward {
        private ConfigBean.GiftBean gift;
        private int amount;

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }
    }
}
