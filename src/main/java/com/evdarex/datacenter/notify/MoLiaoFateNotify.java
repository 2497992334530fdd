/*
 * Binds data to MoLiaoFateData, which holds a content string and a packet info object, both with
 * setters and getters.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.PacketInfo;

/**
 * IM fate (心动) greeting with text and an optional packet.
 */
public class MoLiaoFateNotify extends BaseNotify<MoLiaoFateNotify.MoLiaoFateData> {
    /**
     * Static, so Gson can create it directly.
     */
    public static class MoLiaoFateData {
        //内容
        private String content;
        //红包，没有时为null
        private PacketInfo packet;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setPacket(PacketInfo packet) {
            this.packet = packet;
        }

        /**
         * Check for null before use; content can be present without a packet.
         */
        public PacketInfo getPacket() {
            return packet;
        }
    }
}
