/*
 * Mutable holder with a setter and getter for each field, so it can be built locally as well as
 * read from a reply.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

/**
 * The audio of a moment.
 */
public class AudioBean {
    private String url;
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
