/*
 * Read-only holder with one long id, which stays 0 when the reply did not fill it.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

/**
 * Reply of posting a comment: the new comment's id.
 */
public class CreateBean {
    private long commentId;

    public long getCommentId() {
        return commentId;
    }
}
