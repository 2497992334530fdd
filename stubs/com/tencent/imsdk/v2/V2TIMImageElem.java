package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.MessageBaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK: an image element. An image made in
 * this process lists its file as original, large and thumbnail image.
 */
public class V2TIMImageElem extends V2TIMElem {
    public static final int V2TIM_IMAGE_TYPE_ORIGIN = 0;
    public static final int V2TIM_IMAGE_TYPE_THUMB = 1;
    public static final int V2TIM_IMAGE_TYPE_LARGE = 2;

    String path;
    final List<V2TIMImage> imageList = new ArrayList<>();

    public V2TIMImageElem() {
    }

    public String getPath() {
        return path;
    }

    public List<V2TIMImage> getImageList() {
        return imageList;
    }

    /**
     * One size of the image.
     */
    public static class V2TIMImage {
        private String uuid;
        private int type;
        private int size;
        private int width;
        private int height;
        private String url;

        public V2TIMImage() {
        }

        public String getUUID() {
            return uuid;
        }

        protected void setUUID(String uuid) {
            this.uuid = uuid;
        }

        public int getType() {
            return type;
        }

        protected void setType(int type) {
            this.type = type;
        }

        public int getSize() {
            return size;
        }

        protected void setSize(int size) {
            this.size = size;
        }

        public int getWidth() {
            return width;
        }

        protected void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        protected void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        protected void setUrl(String url) {
            this.url = url;
        }

        public void downloadImage(String path, V2TIMDownloadCallback callback) {
            MediaTransfers.download(getUUID(), MessageBaseElement.UUID_TYPE_FILE, getUrl(), path, callback);
        }
    }
}
