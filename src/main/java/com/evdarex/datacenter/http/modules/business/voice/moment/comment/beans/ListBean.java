/*
 * Wraps an array of comment DetailBean entries; the array stays null until setComments is called.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans;

public class ListBean {
    private DetailBean[] comments;

    public void setComments(DetailBean[] comments) {
        this.comments = comments;
    }

    public DetailBean[] getComments() {
        return comments;
    }

}
