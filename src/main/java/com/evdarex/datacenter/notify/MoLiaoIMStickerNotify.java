/*
 * Pairs BaseNotify with a nested holder describing a sticker: a name, an image address and the
 * image's width and height. The strings start null and the sizes start 0 until their setters run,
 * and each value is set on its own.
 */
package com.evdarex.datacenter.notify;

/**
 * IM sticker (1000020).
 */
public class MoLiaoIMStickerNotify extends BaseNotify<MoLiaoIMStickerNotify.MoLiaoIMStickerData> {
    public static class MoLiaoIMStickerData {
        //名称
        private String name;
        //图片地址
        private String image;
        /**
         * Width and height are read together as the sticker's size; leaving one unset gives 0 for
         * that side, so a 120 by 0 sticker is possible in this data.
         */
        private int width;
        private int height;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }
    }
}
