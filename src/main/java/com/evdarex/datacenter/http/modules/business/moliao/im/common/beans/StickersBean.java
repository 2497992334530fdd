/*
 * Three-level read-only tree: the catalogue holds packets, each packet holds stickers, and each
 * sticker carries its id, name, image and size; callers walk packets, then stickers, through the
 * getters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

/**
 * Sticker catalogue: packets (sets) of stickers, each with its name, image url and pixel size.
 */
public class StickersBean {
    /**
     * Null until set from outside, and so is each packet's stickers array.
     */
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
            private String name;
            private String image;
            /**
             * width and height are ints that read 0 when unset, so a caller sizing a view from
             * them must allow for 0.
             */
            private int width;
            private int height;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
