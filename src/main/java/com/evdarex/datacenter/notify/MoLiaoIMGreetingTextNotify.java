/*
 * Pairs BaseNotify with a nested holder for one greeting string; the string is null until
 * setContent runs and is returned as set.
 */
package com.evdarex.datacenter.notify;

/**
 * IM greeting text (1000025).
 */
public class MoLiaoIMGreetingTextNotify extends BaseNotify<MoLiaoIMGreetingTextNotify.MoLiaoIMGreetingTextData> {
    public static class MoLiaoIMGreetingTextData {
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
