/*
 * Describes a reply to another reply. It holds the moment and two reply details, srcReply and
 * reply, and carries no comment field. Its constructor passes 3 to MomentInteractiveBaseBean.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

public class MomentInteractiveReplyReplyBean extends MomentInteractiveBaseBean {
    private DetailBean moment;
    /**
     * srcReply and reply have the same type, so swapping the two setter calls still compiles;
     * callers have to keep each value in its intended field.
     */
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean srcReply;
    private com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply;

    public MomentInteractiveReplyReplyBean() {
        super(3);
    }

    public void setMoment(DetailBean moment) {
        this.moment = moment;
    }

    public DetailBean getMoment() {
        return moment;
    }

    public void setSrcReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean srcReply) {
        this.srcReply = srcReply;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getSrcReply() {
        return srcReply;
    }

    public void setReply(com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply) {
        this.reply = reply;
    }

    public com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean getReply() {
        return reply;
    }
}
