/*
 * Pairs BaseNotify with a nested holder for one HTML string; it is stored and returned unchanged,
 * so rendering is left to whatever code calls getContent.
 */
package com.evdarex.datacenter.notify;

/**
 * System notice in rich text (1001000); content is HTML.
 */
public class MoLiaoMQTTSystemNotifyRichTextNotify extends BaseNotify<MoLiaoMQTTSystemNotifyRichTextNotify.Data> {
    public static class Data {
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
