/*
 * Payload for a gift sent in a voice room: the sender, the room, the gift, how many were sent, and
 * a long priority. All five are plain fields, with no checks or relations between them.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class RoomGiftSentNotify extends BaseNotify<RoomGiftSentNotify.RoomGiftSentData>
{
    public static class RoomGiftSentData
    {
        private TUser user;
        private VoiceRoomBaseInfo room;
        private GiftBaseInfo gift;
        /**
         * An int count kept separate from the gift summary. Nothing here rejects zero or negative
         * values.
         */
        private int num;
        /**
         * A long whose meaning this class does not set; it defaults to zero.
         */
        private long priority;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setRoom(VoiceRoomBaseInfo room)
        {
            this.room = room;
        }

        public VoiceRoomBaseInfo getRoom()
        {
            return room;
        }

        public void setGift(GiftBaseInfo gift)
        {
            this.gift = gift;
        }

        public GiftBaseInfo getGift()
        {
            return gift;
        }

        public void setNum(int num)
        {
            this.num = num;
        }

        public int getNum()
        {
            return num;
        }

        public void setPriority(long priority)
        {
            this.priority = priority;
        }

        public long getPriority()
        {
            return priority;
        }
    }
}
