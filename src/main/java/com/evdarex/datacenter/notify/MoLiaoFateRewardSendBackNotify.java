/*
 * Binds the envelope's data to a class holding one content string, readable and writable through
 * its setter and getter.
 */
package com.evdarex.datacenter.notify;

/**
 * IM rich text: a fate reward sent back.
 */
public class MoLiaoFateRewardSendBackNotify extends BaseNotify<MoLiaoFateRewardSendBackNotify.MoLiaoFateRewardSendBackData> {
    public static class MoLiaoFateRewardSendBackData {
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
