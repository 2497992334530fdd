/*
 * Names one resource for a like-state query by its owner's user id, a type number and its url; the
 * class gives no meaning to the type number and sets each field separately.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * One resource (photo, voice or video of a user) whose like state is asked.
 */
public class MoLiaoGetResLikeStatusParamBean {
    private long userId;
    private int type;
    private String url;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
