/*
 * Read-only record of one queued system notice: its id, whether it recurs as a cycle notice, and
 * its text. The manager gives one-off pushed notices id 0 and isCycle false.
 */
package com.evdarex.sliao.manager.announce.system;

public class SystemNoticeAnnouncement {
    private long id;
    private boolean isCycle;
    private String content;

    public SystemNoticeAnnouncement(long id, boolean isCycle, String content) {
        this.id = id;
        this.isCycle = isCycle;
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public String getContent() {
        return content;
    }
}
