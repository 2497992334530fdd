/*
 * Holds one comment as plain mutable fields with getter and setter pairs: id, the author as a
 * TUser, text, like and reply counts, a liked flag and a timestamp. No accessor checks or
 * transforms a value. Object fields stay null and numbers stay zero until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class DetailBean {
    private long id;
    private TUser user;
    private String content;
    private int likeNum;
    private int replyNum;
    /**
     * The field name isLike matches the getIsLike/setIsLike accessor names, so bean-style tools
     * see a property called isLike rather than like.
     */
    private boolean isLike;
    private long time;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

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
