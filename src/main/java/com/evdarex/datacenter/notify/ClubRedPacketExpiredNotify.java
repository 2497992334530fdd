/*
 * Carries the data for a club red packet that has expired, as a BaseNotify whose data type is the
 * nested ClubRedPacketExpiredData. The sender is reduced to a bare id, unlike the sibling
 * red-packet notices.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.RedPacketBaseInfo;

public class ClubRedPacketExpiredNotify extends BaseNotify<ClubRedPacketExpiredNotify.ClubRedPacketExpiredData>{
    public static class ClubRedPacketExpiredData {
        /**
         * Holds only an id wrapper, not a TUser as in ClubRedPacketNotify and
         * ClubRedPacketReceivedNotify.
         */
        private ClubRedPacketExpiredDataSender sender;
        private RedPacketBaseInfo packet;

        public void setSender(ClubRedPacketExpiredDataSender sender) {
            this.sender = sender;
        }

        public ClubRedPacketExpiredDataSender getSender() {
            return sender;
        }

        public void setPacket(RedPacketBaseInfo packet) {
            this.packet = packet;
        }

        public RedPacketBaseInfo getPacket() {
            return packet;
        }

        public static class ClubRedPacketExpiredDataSender {
            /**
             * Reads 0 until setId is called.
             */
            private long id;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }
        }
    }
}
