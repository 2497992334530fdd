/*
 * Holds a found club's id, name, portrait, owner, member count and a nested red packet
 * description; every member is write-only, with setters and no getters.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * A club found by search, with its owner and the red packet it holds.
 */
public class SearchClubItemBean {
    private long id;
    private String name;
    private String portrait;
    /**
     * Stays null unless setRedPacketInfo is called.
     */
    private RedPacketInfoBean redPacketInfo;
    private TUser owner;
    /**
     * Count stored as an int exactly as given; nothing checks that it is positive.
     */
    private int memberNum;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRedPacketInfo(RedPacketInfoBean redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    /**
     * Describes the red packet's gift: its id, its name, icon and effect strings, how many there
     * are and a long reward, all settable and none readable through this class.
     */
    public static class RedPacketInfoBean {
        private long giftId;
        private int num;
        private long reward;
        private String giftName;
        private String giftIcon;
        private String giftEffect;

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public void setGiftEffect(String giftEffect) {
            this.giftEffect = giftEffect;
        }
    }
}
