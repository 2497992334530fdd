/*
 * Describes a reply to a comment and holds three details: the moment, the comment and the reply.
 * Its constructor passes 2 to MomentInteractiveBaseBean, which separates it from the comment
 * sibling (1) and the reply-to-reply sibling (3). All three fields are null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;

public class MomentInteractiveReplyCommentBean extends MomentInteractiveBaseBean{
    /**
     * Three classes named DetailBean, from the content, comment and reply packages, are used
     * together here, so each one is written with its full package name.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply;

    public MomentInteractiveReplyCommentBean() {
        super(2);
    }

    public void setMoment(com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment) {
        this.moment = moment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean getMoment() {
        return moment;
    }

    public void setComment(com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment) {
        this.comment = comment;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean getComment() {
        return comment;
    }

    public void setReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply) {
        this.reply = reply;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getReply() {
        return reply;
    }
}
