/*
 * Pairs BaseNotify with a nested holder for one heartbeat text string, stored and returned as
 * given and null until set.
 */
package com.evdarex.datacenter.notify;

/**
 * IM heartbeat (心动) text.
 */
public class MoLiaoIMHeartbeatNotify extends BaseNotify<MoLiaoIMHeartbeatNotify.MoLiaoIMHeartbeatData> {
    public static class MoLiaoIMHeartbeatData {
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
