/*
 * Carries the data for a game box being created in a voice room: the user, the room, the gift, a
 * count and a priority, in a bean used as the BaseNotify data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class GameBoxCreatedNotify extends BaseNotify<GameBoxCreatedNotify.GameBoxCreatedData>{
    public static class GameBoxCreatedData {
        private TUser user;
        private VoiceRoomBaseInfo room;
        private GiftBaseInfo gift;
        /**
         * A plain int with no bounds check; it reads 0 until setNum is called.
         */
        private int num;
        /**
         * A long with no range check, and 0 when unset. Nothing here orders notices by this value.
         */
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

        public void setGift(GiftBaseInfo gift) {
            this.gift = gift;
        }

        public GiftBaseInfo getGift() {
            return gift;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setPriority(long priority) {
            this.priority = priority;
        }

        public long getPriority() {
            return priority;
        }
    }
}
