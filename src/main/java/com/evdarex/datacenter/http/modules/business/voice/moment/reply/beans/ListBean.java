/*
 * Wraps an array of DetailBean replies in the same shape as FindBean, and the array is null until
 * it is set.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans;

public class ListBean {
    private DetailBean[] replies;

    public void setReplies(DetailBean[] replies) {
        this.replies = replies;
    }

    public DetailBean[] getReplies() {
        return replies;
    }
}
