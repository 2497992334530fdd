/*
 * Wraps an array of DetailBean replies, and the array stays null until setReplies is called.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class FindBean {
    private DetailBean[] replies;

    public void setReplies(DetailBean[] replies) {
        this.replies = replies;
    }

    public DetailBean[] getReplies() {
        return replies;
    }
}
