/*
 * Holds two room records, voice and video, that share one shape through inheritance; either may be
 * null, and the caller picks which to read.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

/**
 * Reply of accepting a call: the channel and token of the voice or the video room, by call type.
 */
public class AgreeBean {
    private VoiceBean voice;
    private VideoBean video;

    public VoiceBean getVoice() {
        return voice;
    }

    public VideoBean getVideo() {
        return video;
    }

    /**
     * Read-only channel and token pair; both are null until set from outside.
     */
    public static class VoiceBean {
        private String token;
        private String channel;

        public String getToken() {
            return token;
        }

        public String getChannel() {
            return channel;
        }
    }

    /**
     * The video room has the same channel and token fields as the voice room.
     */
    public static class VideoBean extends VoiceBean {
    }
}
