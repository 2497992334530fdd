/*
 * Holds a list of banners, each with an image, a link type and value, and a URL, as built by the
 * banners call.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BannersBean {
    /**
     * Null until set; there is no empty-array default.
     */
    private BannerBean[] banners;

    public void setBanners(BannerBean[] banners) {
        this.banners = banners;
    }

    public BannerBean[] getBanners() {
        return banners;
    }

    /**
     * Nested static, so it can be built without a BannersBean instance.
     */
    public static class BannerBean {
        /**
         * 无链接
         */
        public static final int LINK_TYPE_NONE = 0;
        /**
         * 链接
         */
        public static final int LINK_TYPE_URL = 1;
        /**
         * 房间ID
         */
        public static final int LINK_TYPE_ROOM_ID = 2;
        /**
         * 弹窗
         */
        public static final int LINK_TYPE_DIALOG = 3;

        /**
         * Annotation for the link type values; linkType itself is a plain int, so setLinkType
         * accepts any number.
         */
        @IntDef({LINK_TYPE_NONE, LINK_TYPE_URL, LINK_TYPE_ROOM_ID, LINK_TYPE_DIALOG})
        @Retention(RetentionPolicy.SOURCE)
        public @interface LinkType {
        }

        private String image;
        /**
         * Defaults to 0, LINK_TYPE_NONE, when never set.
         */
        private int linkType;
        private String linkValue;
        private String url;

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkValue(String linkValue) {
            this.linkValue = linkValue;
        }

        public String getLinkValue() {
            return linkValue;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
