/*
 * Binds the envelope's data to EggRewardData, which carries the winning user entity, the room, an
 * array of gift rewards and a priority; every field has a setter and getter, so the notify can be
 * read as well as built.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

/**
 * 砸蛋中奖全服通知 (2000).
 */
public class EggRewardNotify extends BaseNotify<EggRewardNotify.EggRewardData> {
    /**
     * Static nested class, so Gson can build it without an outer instance.
     */
    public static class EggRewardData {
        //中奖用户
        private TUser user;
        //所在房间
        private VoiceRoomBaseInfo room;
        //奖励
        private Reward[] rewards;
        //优先级
        private long priority;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setRoom(VoiceRoomBaseInfo room) {
            this.room = room;
        }

        public VoiceRoomBaseInfo getRoom() {
            return room;
        }

        /**
         * Stores the caller's array as is, so later changes to that array show through getRewards.
         */
        public void setRewards(Reward[] rewards) {
            this.rewards = rewards;
        }

        public Reward[] getRewards() {
            return rewards;
        }

        /**
         * A long; this class itself neither compares nor sorts by it.
         */
        public void setPriority(long priority) {
            this.priority = priority;
        }

        public long getPriority() {
            return priority;
        }

        /**
         * Each reward pairs a long gift id with an int amount; the array lists every gift won.
         */
        public static class Reward {
            //礼物ID
            private long id;
            //数量
            private int amount;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getAmount() {
                return amount;
            }
        }
    }
}
