/*
 * Holds the fields of one reply: two TUser references (user and target), an id, content text, a
 * like count kept in likeMum, a liked flag and a time value, each with a plain getter and setter.
 * FindBean and ListBean carry arrays of it.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private TUser user;
    private TUser target;
    /**
     * The primitive fields read as 0 or false until they are set, and the object fields read as
     * null.
     */
    private long id;
    private String content;
    private int likeMum;
    private boolean isLike;
    private long time;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setTarget(TUser target) {
        this.target = target;
    }

    public TUser getTarget() {
        return target;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setLikeMum(int likeMum) {
        this.likeMum = likeMum;
    }

    public int getLikeMum() {
        return likeMum;
    }

    /**
     * The accessors are named setIsLike and getIsLike, so they keep the field's is prefix.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
