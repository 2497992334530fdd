/*
 * Holds a list of mutable image records with id, url, pixel width and height, and state; each
 * field has its own setter and getter.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

/**
 * The user's image greetings; state 1 is under review, 2 approved.
 */
public class ImagesBean {
    private List<ImageBean> images;

    public List<ImageBean> getImages() {
        return images;
    }

    public static class ImageBean {
        private long id;
        private String url;
        /**
         * width and height are set independently of each other and of url, so nothing here keeps
         * them from being 0 or out of step with the image.
         */
        private int width;
        private int height;
        /**
         * No check on set values; 0, the unset value, is neither of the two documented states.
         */
        private int state;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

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

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
