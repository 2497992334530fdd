/*
 * Wraps one page of content DetailBean entries; content Api.list reads its length and each entry's
 * user.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class ListBean {
    private DetailBean[] contents;

    public void setContents(DetailBean[] contents) {
        this.contents = contents;
    }

    public DetailBean[] getContents() {
        return contents;
    }

}
