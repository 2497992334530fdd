/*
 * Defines the payload for a lucky-gift pond reward notification: the winning user, the voice room
 * and the gift involved, the won diamond amount and a priority. Room and gift reuse the shared
 * base-info types, and every value is set and read through plain accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftPondRewardNotify extends BaseNotify<LuckyGiftPondRewardNotify.LuckyGiftPondRewardData>{
    /**
     * Fields left unset stay null for the objects and 0 for diamond and priority, so a reader must
     * handle partly filled payloads.
     */
    public static class LuckyGiftPondRewardData {
        //用户
        private TUser user;
        //语音房间信息
        private VoiceRoomBaseInfo room;

        //礼物基础信息
        private GiftBaseInfo gift;

        //中奖金额
        private long diamond;

        //优先级
        private long priority;

        public void setUser(TUser user){
            this.user = user;
        }

        public TUser getUser(){
            return user;
        }

        public void setRoom(VoiceRoomBaseInfo room) {
            this.room = room;
        }

        public VoiceRoomBaseInfo getRoom() {
            return room;
        }

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        /**
         * The winning amount is stored as a long exactly as given; nothing here checks its sign or
         * range.
         */
        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }

        public long getDiamond() {
            return diamond;
        }

        /**
         * priority is stored unchanged; nothing in this class compares or sorts by it.
         */
        public void setPriority(long priority) {
            this.priority = priority;
        }

        public long getPriority() {
            return priority;
        }


    }
}
