/*
 * Defines the payload for a fate-user notification: the sending user, a text content and a packet
 * of type PacketInfo. The payload is a mutable bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.PacketInfo;

public class MoLiaoFateUserNotify extends BaseNotify<MoLiaoFateUserNotify.MoLiaoFateUserData>{
    public static class MoLiaoFateUserData {
        private TUser from;
        private String content;
        private PacketInfo packet;

        public void setFrom(TUser from){
            this.from = from;
        }

        public TUser getFrom(){
            return from;
        }

        public void setContent(String content){
            this.content = content;
        }

        public String getContent(){
            return content;
        }

        /**
         * packet uses the shared PacketInfo type and is null if setPacket is never called.
         */
        public void setPacket(PacketInfo packet){
            this.packet = packet;
        }

        public PacketInfo getPacket(){
            return packet;
        }
    }
}
