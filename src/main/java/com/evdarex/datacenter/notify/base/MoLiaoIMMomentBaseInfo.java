/*
 * Describes a moment by id, type and text, plus separate objects for images, video or audio. The
 * type value says which media applies, but the class does not tie the media fields to it, so any
 * of them may be set or null. Nested classes give each media kind its own small shape, and the
 * whole tree is filled field by field through setters.
 */
package com.evdarex.datacenter.notify.base;

/**
 * The moment a like or comment IM message refers to.
 */
public class MoLiaoIMMomentBaseInfo {
    //动态ID
    private long id;
    //类型：0 文本/图片，1 视频，2 音频
    private int type;
    //文本内容
    private String content;
    //图片
    private Image[] images;
    //视频
    private Video video;
    //音频
    private Audio audio;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * Per the field comment, 0 pairs with text and images, 1 with video and 2 with audio; the
     * setter accepts any int, so other values pass through unchecked.
     */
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

    /**
     * Images are a plain array stored and returned by reference; for a text-only moment of type 0
     * it may be null or empty.
     */
    public void setImages(Image[] images) {
        this.images = images;
    }

    public Image[] getImages() {
        return images;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public Audio getAudio() {
        return audio;
    }

    /**
     * One image address per element of the images array.
     */
    public static class Image {
        private String url;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Video duration is in milliseconds, so a 15 second clip is stored as 15000.
     */
    public static class Video {
        private String url;
        //时长（毫秒）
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

    /**
     * Audio keeps only a duration, with no address, in the same milliseconds unit as video.
     */
    public static class Audio {
        //时长（毫秒）
        private long duration;

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }
}
