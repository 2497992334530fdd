/*
 * Holds a single reply id as a long, which reads 0 until setReplyId is called.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class CreateBean {
    private long replyId;

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public long getReplyId() {
        return replyId;
    }
}
