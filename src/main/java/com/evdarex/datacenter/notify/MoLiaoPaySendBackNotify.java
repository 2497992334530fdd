/*
 * Pairs BaseNotify with a nested holder for one rich text string describing the returned payment,
 * null until setContent runs.
 */
package com.evdarex.datacenter.notify;

/**
 * IM rich text: a payment sent back.
 */
public class MoLiaoPaySendBackNotify extends BaseNotify<MoLiaoPaySendBackNotify.MoLiaoPaySendBackData> {
    public static class MoLiaoPaySendBackData {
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
