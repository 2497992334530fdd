/*
 * Pairs BaseNotify with a nested holder for one advertisement text string, stored and returned as
 * set and null until then.
 */
package com.evdarex.datacenter.notify;

/**
 * IM chat advertisement text.
 */
public class MoLiaoTextNotify extends BaseNotify<MoLiaoTextNotify.MoLiaoTextData> {
    public static class MoLiaoTextData {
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
