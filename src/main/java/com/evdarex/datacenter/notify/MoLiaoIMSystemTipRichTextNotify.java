/*
 * Pairs BaseNotify with a nested holder for one string of markup; the class stores it as given and
 * never parses it, so handling the HTML is up to whatever code reads getContent.
 */
package com.evdarex.datacenter.notify;

/**
 * IM system tip; content is HTML.
 */
public class MoLiaoIMSystemTipRichTextNotify extends BaseNotify<MoLiaoIMSystemTipRichTextNotify.MoLiaoIMSystemTipRichTextData> {
    public static class MoLiaoIMSystemTipRichTextData {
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
