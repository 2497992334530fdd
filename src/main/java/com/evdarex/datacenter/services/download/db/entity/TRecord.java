/*
 * Plain holder that mirrors the `record` table's five columns, with a getter and a setter for
 * each.
 */
package com.evdarex.datacenter.services.download.db.entity;

/**
 * Row of the `record` table: a finished download, where it came from and where it was saved.
 */
public class TRecord {
    /**
     * 自增ID
     */
    private long id;

    private String url;

    private String path;

    /**
     * Long value kept in the NOT NULL time column; its unit is not set by this class.
     */
    private long time;

    /**
     * Stored as an int in the NOT NULL contentType column; its values are not defined here.
     */
    private int contentType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
