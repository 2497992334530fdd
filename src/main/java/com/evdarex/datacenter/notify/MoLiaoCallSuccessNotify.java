/*
 * Defines the payload for a successful call notification: the call id, the other user as an entity
 * and as a boxed id, and voice and video settings taken from AgreeBean's nested types. Each value
 * is set and read through its own accessor pair.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallSuccessNotify extends BaseNotify<MoLiaoCallSuccessNotify.MoLiaoCallSuccessData>{
    /**
     * userId is boxed and kept apart from user, so the two can be set separately or one of them
     * left null; nothing here keeps them consistent with each other.
     */
    public static class MoLiaoCallSuccessData {
        private long callId;

        private TUser user;

        private AgreeBean.VoiceBean voice;

        private AgreeBean.VideoBean video;

        private Long userId;

        public void setCallId(long callId){
            this.callId = callId;
        }

        public long getCallId(){
            return callId;
        }

        public void setUser(TUser user){
            this.user = user;
        }

        public TUser getUser(){
            return user;
        }

        /**
         * voice and video are separate nested AgreeBean types, and nothing here requires either of
         * them to be set, so a reader must handle null.
         */
        public void setVoice(AgreeBean.VoiceBean voice) {
            this.voice = voice;
        }

        public AgreeBean.VoiceBean getVoice() {
            return voice;
        }

        public void setVideo(AgreeBean.VideoBean video) {
            this.video = video;
        }

        public AgreeBean.VideoBean getVideo() {
            return video;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public Long getUserId() {
            return userId;
        }
    }
}
