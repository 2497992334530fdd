/*
 * Pairs BaseNotify with a nested holder for the announcement text, stored and returned as set and
 * null until setContent runs.
 */
package com.evdarex.datacenter.notify;

/**
 * System notice announcement (2006).
 */
public class SystemNoticeNotify extends BaseNotify<SystemNoticeNotify.SystemNoticeData> {
    public static class SystemNoticeData {
        //内容
        private String content;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
