/*
 * Mutable holder of a url, width and height, each with a setter and getter; width and height stay
 * 0 until set, so check them before using them in a ratio.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

/**
 * One image of a moment.
 */
public class ImageBean {
    private String url;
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
