/*
 * Plain holder for a notice's long id, long time, and title and content strings, filled through
 * setters with no validation.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A system notice as shown in the notice list.
 */
public class SystemNotifyBean {
    private long id;
    private long time;
    private String title;
    private String content;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * The title is write-only here: unlike id, time and content, it has no getter.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
