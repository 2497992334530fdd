/*
 * Holds the id of a newly created content as returned by content Api.create.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class CreateBean {
    private long contentId;

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public long getContentId() {
        return contentId;
    }

}
