/*
 * Pairs BaseNotify with a nested holder for the prompt text; the class stores any string as is,
 * including the "update" value, and does no comparison itself.
 */
package com.evdarex.datacenter.notify;

/**
 * Server prompt shown in a dialog (1001014); content "update" asks for a version check.
 */
public class MoLiaoMQTTPromptNotify extends BaseNotify<MoLiaoMQTTPromptNotify.Data> {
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
