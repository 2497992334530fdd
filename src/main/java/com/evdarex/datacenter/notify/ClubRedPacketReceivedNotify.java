/*
 * Carries the data for a club red packet being opened: the sender, the opener and the packet info,
 * plus a remain count. The nested bean is the BaseNotify data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.RedPacketBaseInfo;

public class ClubRedPacketReceivedNotify extends BaseNotify<ClubRedPacketReceivedNotify.ClubRedPacketReceivedData>{
    public static class ClubRedPacketReceivedData {
        private TUser sender;
        private RedPacketBaseInfo packet;
        private TUser opener;
        /**
         * A plain int with no range check; it reads 0 until setRemain is called, and negative
         * values are accepted as they are.
         */
        private int remain;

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

        public void setOpener(TUser opener) {
            this.opener = opener;
        }

        public TUser getOpener() {
            return opener;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }
    }
}
