/*
 * Carries what content Api.create turns into a JSON request body with Gson: a type code, text, and
 * optional images, video or audio. The three int constants and the ContentType annotation name the
 * type codes 0, 1 and 2.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CreateParamsBean {

    /**
     * 图文内容
     */
    public static final int CONTENT_TYPE_IMAGE_TEXT = 0;
    /**
     * 视频内容
     */
    public static final int CONTENT_TYPE_VIDEO = 1;
    /**
     * 音频内容
     */
    public static final int CONTENT_TYPE_AUDIO = 2;

    /**
     * The source-retained IntDef only lets Android lint flag other ints where ContentType is
     * applied; setType takes a plain int, so any value is stored and sent unchecked.
     */
    @IntDef({CONTENT_TYPE_IMAGE_TEXT, CONTENT_TYPE_VIDEO, CONTENT_TYPE_AUDIO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    /**
     * Defaults to 0, the image-text code, when setType is never called.
     */
    private int type;
    private String content;
    private ImageBean[] images;
    private VideoBean video;
    private AudioBean audio;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setImages(ImageBean[] images) {
        this.images = images;
    }

    public ImageBean[] getImages() {
        return images;
    }

    public void setVideo(VideoBean video) {
        this.video = video;
    }

    public VideoBean getVideo() {
        return video;
    }

    public void setAudio(AudioBean audio) {
        this.audio = audio;
    }

    public AudioBean getAudio() {
        return audio;
    }

}
