/*
 * Binds the envelope's data to a class holding a single content string with a setter and getter.
 */
package com.evdarex.datacenter.notify;

/**
 * IM rich text: a greeting reward.
 */
public class MoLiaoGreetRewardNotify extends BaseNotify<MoLiaoGreetRewardNotify.MoLiaoGreetRewardData> {
    public static class MoLiaoGreetRewardData {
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
