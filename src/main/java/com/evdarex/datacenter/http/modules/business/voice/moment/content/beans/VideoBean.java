/*
 * Mutable holder of a video's url, width, height and duration; url, width and height have setter
 * and getter pairs, and every number defaults to 0 until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

/**
 * The video of a moment.
 */
public class VideoBean {
    private String url;
    private int width;
    private int height;
    /**
     * Kept as a long while width and height are ints.
     */
    private long duration;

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

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
