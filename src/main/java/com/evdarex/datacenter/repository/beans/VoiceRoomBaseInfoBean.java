/*
 * Holds a room's long id and its name, cover and lucky number strings; all four are write-only,
 * with setters and no getters in this class.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * Base info of a room.
 */
public class VoiceRoomBaseInfoBean {
    private long id;
    private String name;
    private String cover;
    private String luckyNo;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLuckyNo(String luckyNo) {
        this.luckyNo = luckyNo;
    }
}
