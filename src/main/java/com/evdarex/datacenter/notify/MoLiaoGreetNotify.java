/*
 * Defines the payload for a greeting notification: the sending user, a text content and a packet
 * of type PacketInfo, held in a mutable bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.PacketInfo;

public class MoLiaoGreetNotify extends BaseNotify<MoLiaoGreetNotify.MoLiaoGreetData>{
    /**
     * This has the same fields as the fate-user payload; only the enclosing notification type
     * tells the two apart.
     */
    public static class MoLiaoGreetData {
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

        public void setPacket(PacketInfo packet){
            this.packet = packet;
        }

        public PacketInfo getPacket(){
            return packet;
        }
    }
}
