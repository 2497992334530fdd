/*
 * Wraps the array of LiveBean entries that Api.list returns for one page, null until set. Each
 * entry pairs a UserInfoBean for the anchor with a LiveInfoBean plus isFocus and isPK flags.
 * Unlike DetailBean, it carries no MQTT or PK details, only the isPK boolean.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class ListBean {
    private LiveBean[] lives;

    public void setLives(LiveBean[] lives) {
        this.lives = lives;
    }

    public LiveBean[] getLives() {
        return lives;
    }

    public static class LiveBean {
        private UserInfoBean anchorInfo;
        private LiveInfoBean liveInfo;
        private boolean isFocus;
        private boolean isPK;

        public void setAnchorInfo(UserInfoBean anchorInfo) {
            this.anchorInfo = anchorInfo;
        }

        public UserInfoBean getAnchorInfo() {
            return anchorInfo;
        }

        public void setLiveInfo(LiveInfoBean liveInfo) {
            this.liveInfo = liveInfo;
        }

        public LiveInfoBean getLiveInfo() {
            return liveInfo;
        }

        public void setIsFocus(boolean focus) {
            isFocus = focus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }

        public void setIsPK(boolean PK) {
            isPK = PK;
        }

        public boolean getIsPK() {
            return isPK;
        }
    }
}
