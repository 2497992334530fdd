/*
 * Pairs BaseNotify with a nested holder whose only state is one text string; the string stays null
 * until setContent runs, and getContent returns it unchanged.
 */
package com.evdarex.datacenter.notify;

/**
 * IM text of the second fate card.
 */
public class MoLiaoIMFateUserToManNotify extends BaseNotify<MoLiaoIMFateUserToManNotify.MoLiaoIMFateUserToManData> {
    public static class MoLiaoIMFateUserToManData {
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
