/*
 * Pairs a moment's id with a newly created CommentBean. Both are fixed at construction, so a
 * listener can tie the comment to its moment by id.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;

public class CommentCreatedEvent {
    private final long momentId;
    private final MomentCommentAndReplyListBean.CommentBean comment;

    public CommentCreatedEvent(long momentId, MomentCommentAndReplyListBean.CommentBean comment) {
        this.momentId = momentId;
        this.comment = comment;
    }

    public long getMomentId() {
        return momentId;
    }

    public MomentCommentAndReplyListBean.CommentBean getComment() {
        return comment;
    }
}
