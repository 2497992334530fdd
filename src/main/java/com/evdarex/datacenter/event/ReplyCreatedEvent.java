/*
 * Bundles a moment id, a comment id and a reply id with the reply's DetailBean in one object whose
 * fields are all final and are read back through plain getters.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;

public class ReplyCreatedEvent {
    private final long momentId;
    private final long commentId;
    /**
     * Unlike the two primitive ids, replyId is a boxed Long and may be null, so a caller that
     * unboxes it must check first.
     */
    private final Long replyId;
    private final DetailBean reply;

    public ReplyCreatedEvent(long momentId, long commentId, Long replyId, DetailBean reply) {
        this.momentId = momentId;
        this.commentId = commentId;
        this.replyId = replyId;
        this.reply = reply;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getCommentId() {
        return commentId;
    }

    public Long getReplyId() {
        return replyId;
    }

    public DetailBean getReply() {
        return reply;
    }
}
