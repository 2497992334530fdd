/*
 * Decodes the home response into an array of media entries, each pairing an int type with an image
 * slot and a video slot.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;

public class HomeBean {
    private MediaBean[] medias;

    public void setMedias(MediaBean[] medias) {
        this.medias = medias;
    }

    public MediaBean[] getMedias() {
        return medias;
    }

    /**
     * The type code sits beside both ImageBean and VideoBean fields; nothing here ties a type
     * value to which field is filled, so a reader should check the slot it uses for null.
     */
    public static class MediaBean {
        private int type;
        private ImageBean image;
        private VideoBean video;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public ImageBean getImage() {
            return image;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public VideoBean getVideo() {
            return video;
        }

    }
}
