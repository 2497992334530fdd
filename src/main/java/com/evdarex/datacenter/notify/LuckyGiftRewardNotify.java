/*
 * Defines the payload for a lucky-gift reward notification: the winning user, the voice room and
 * the gift involved, a win count and a priority. Room and gift reuse the shared base-info types,
 * and every value is set and read through plain accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class LuckyGiftRewardNotify extends BaseNotify<LuckyGiftRewardNotify.LuckyGiftRewardData>{
    /**
     * Unlike the pond reward payload, which records a diamond amount as a long, this payload
     * records how many times the user won, as an int.
     */
    public static class LuckyGiftRewardData {
        //用户
        private TUser user;
        //语音房间信息
        private VoiceRoomBaseInfo room;

        //礼物基础信息
        private GiftBaseInfo gift;

        //中奖次数
        private int lottery;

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
         * lottery is an int win count, stored without any range check and defaulting to 0 when
         * never set.
         */
        public void setLottery(int lottery) {
            this.lottery = lottery;
        }

        public int getLottery() {
            return lottery;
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
