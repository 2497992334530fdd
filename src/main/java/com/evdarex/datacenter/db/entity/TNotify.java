/*
 * Mutable bean for one stored notice: an id, a type code, a time, the notice data kept as a raw
 * JSON string, and a read flag.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Row of the `notify` table: one stored notice, its type, server time and the raw JSON of its data.
 */
public class TNotify {
    /**
     * 自增ID
     */
    private long id;

    private int type;

    private long time;

    /**
     * 通知的data（JSON）
     */
    private String data;

    /**
     * A new notice starts unread because a boolean defaults to false.
     */
    private boolean isRead;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
