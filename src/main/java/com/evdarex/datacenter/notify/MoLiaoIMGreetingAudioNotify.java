/*
 * Pairs BaseNotify with a nested holder for a greeting voice clip: where to fetch it and how long
 * it plays. Both start empty, null and 0, until their setters run.
 */
package com.evdarex.datacenter.notify;

/**
 * IM greeting audio (1000026).
 */
public class MoLiaoIMGreetingAudioNotify extends BaseNotify<MoLiaoIMGreetingAudioNotify.MoLiaoIMGreetingAudioData> {
    public static class MoLiaoIMGreetingAudioData {
        //音频地址
        private String url;
        //时长（毫秒）
        private long duration;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        /**
         * The value is in milliseconds, so a 3.5 second clip is stored as 3500.
         */
        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }
}
