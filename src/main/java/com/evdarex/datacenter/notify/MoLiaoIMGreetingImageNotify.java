/*
 * Pairs BaseNotify with a nested holder for a greeting picture: its address plus its width and
 * height. The address is null and both sizes are 0 until their setters run.
 */
package com.evdarex.datacenter.notify;

/**
 * IM greeting image.
 */
public class MoLiaoIMGreetingImageNotify extends BaseNotify<MoLiaoIMGreetingImageNotify.MoLiaoIMGreetingImageData> {
    public static class MoLiaoIMGreetingImageData {
        //图片地址
        private String url;
        /**
         * Width and height are set separately and each reads 0 when never set, so code that
         * derives an aspect ratio, say 600 by 400 giving 1.5, has to handle a 0 height before
         * dividing.
         */
        private int width;
        private int height;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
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
