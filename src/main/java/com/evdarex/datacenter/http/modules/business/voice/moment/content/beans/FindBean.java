/*
 * Wraps the content DetailBean array decoded from the find endpoint; content Api reads its length
 * before syncing authors.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content.beans;

public class FindBean {
    private DetailBean[] contents;

    public void setContents(DetailBean[] contents) {
        this.contents = contents;
    }

    public DetailBean[] getContents() {
        return contents;
    }

}
