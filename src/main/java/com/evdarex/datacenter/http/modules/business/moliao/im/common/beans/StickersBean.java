package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

/**
 * Sticker catalogue: packets (sets) of stickers.
 */
public class StickersBean {
    private PacketBean[] packets;

    public PacketBean[] getPackets() {
        return packets;
    }

    public static class PacketBean {
        private long id;
        private StickerBean[] stickers;

        public long getId() {
            return id;
        }

        public StickerBean[] getStickers() {
            return stickers;
        }

        public static class StickerBean {
            private long id;

            public long getId() {
                return id;
            }
        }
    }
}
