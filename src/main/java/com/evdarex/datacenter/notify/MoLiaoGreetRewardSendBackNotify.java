/*
 * Binds the envelope's data to a class holding just one content string, set and read through its
 * setter and getter.
 */
package com.evdarex.datacenter.notify;

/**
 * IM rich text: a greeting reward sent back.
 */
public class MoLiaoGreetRewardSendBackNotify extends BaseNotify<MoLiaoGreetRewardSendBackNotify.MoLiaoGreetRewardSendBackData> {
    public static class MoLiaoGreetRewardSendBackData {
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
