/*
 * Identifies a deleted comment by two immutable longs: the moment it belongs to and the comment's
 * own id.
 */
package com.evdarex.datacenter.event;

public class CommentDeletedEvent {
    private final long momentId;
    private final long commentId;

    public CommentDeletedEvent(long momentId, long commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }
}
