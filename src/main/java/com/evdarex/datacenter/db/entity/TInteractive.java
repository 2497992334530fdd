/*
 * Mutable bean for one interaction record: when it happened, whether it was read, its kind, and
 * the ids of the user, moment and related items it links.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Row of the `interactive` table: a like, comment or reply on the user's moments.
 */
public class TInteractive {
    /**
     * 自增ID
     */
    private long id;

    private long time;

    /**
     * A new record starts unread because a boolean defaults to false; the accessors are named
     * isRead and setRead.
     */
    private boolean isRead;

    /**
     * 0 点赞动态，1 评论动态，2 回复评论，3 回复回复
     */
    private int type;

    /**
     * userId, interactiveId and srcId are boxed Long, so each can be null when absent; momentId is
     * primitive and reads 0 when unset.
     */
    private Long userId;

    private long momentId;

    /**
     * Callers must check this and srcId for null before unboxing, or a NullPointerException
     * follows.
     */
    private Long interactiveId;

    private Long srcId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public Long getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(Long interactiveId) {
        this.interactiveId = interactiveId;
    }

    public Long getSrcId() {
        return srcId;
    }

    public void setSrcId(Long srcId) {
        this.srcId = srcId;
    }
}
