/*
 * Describes a comment interaction with the moment detail and the comment detail. Its constructor
 * passes 1 to MomentInteractiveBaseBean, and each of the four sibling classes passes its own
 * constant: like-moment 0, comment 1, reply-to-comment 2, reply-to-reply 3.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;

public class MomentInteractiveCommentBean extends MomentInteractiveBaseBean{
    /**
     * Both fields use full package names because two different DetailBean classes are needed side
     * by side.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean moment;
    private com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment;

    public MomentInteractiveCommentBean() {
        super(1);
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
}
