/*
 * Identifies one reply by three primitive ids, the moment, the comment and the reply itself, all
 * fixed when the object is built and none of them nullable.
 */
package com.evdarex.datacenter.event;

public class ReplyDeletedEvent {
    private final long momentId;
    private final long commentId;
    private final long replyId;

    public ReplyDeletedEvent(long momentId, long commentId, long replyId) {
        this.momentId = momentId;
        this.commentId = commentId;
        this.replyId = replyId;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public long getReplyId() {
        return replyId;
    }
}
