/*
 * Links user ids to profile videos through a list of entries, each pairing a uid with a nested
 * VideoBean that holds a url and a long duration; nothing here keeps uids unique across entries.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * Profile videos of users, by user id.
 */
public class MoLiaoUserVideoInfoBean {
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private long uid;
        /**
         * Stays null until setVideo is called, so readers must allow an entry without a video.
         */
        private VideoBean video;

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getUid() {
            return uid;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public VideoBean getVideo() {
            return video;
        }

        public static class VideoBean {
            private String url;
            /**
             * Length of the video as a long; its unit is not set by this class.
             */
            private long duration;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public long getDuration() {
                return duration;
            }
        }
    }
}
