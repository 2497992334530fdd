/*
 * Carries the data for a new club red packet: the sending TUser and the packet info, in a nested
 * bean used as the BaseNotify data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.RedPacketBaseInfo;

public class ClubRedPacketNotify extends BaseNotify<ClubRedPacketNotify.ClubRedPacketData>{
    public static class ClubRedPacketData {
        /**
         * Stored as given, not copied, so later changes to the TUser show through here.
         */
        private TUser sender;
        private RedPacketBaseInfo packet;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setPacket(RedPacketBaseInfo packet) {
            this.packet = packet;
        }

        public RedPacketBaseInfo getPacket() {
            return packet;
        }
    }
}
