/*
 * Mutable picture model with getters and setters only. id is a long, so it can hold the 0 and -1
 * markers beside real photo ids.
 */
package com.evdarex.sliao.ui.user.bean;

/**
 * A picture of a user's page: type 0 the avatar, 1 an album photo, 3 the profile video; id is the
 * photo's id (0 for the avatar, -1 for the album's add button).
 */
public class PhotoLikesBean {
    private long id;
    private int type;
    private String url;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
