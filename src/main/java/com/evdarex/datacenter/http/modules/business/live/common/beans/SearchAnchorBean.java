/*
 * Holds an array of AnchorBean results, each combining a UserInfoBean, a LiveInfoBean, an int fan
 * count and a focus flag, exposed through plain setters and getters.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class SearchAnchorBean {
    private AnchorBean[] anchors;

    public void setAnchors(AnchorBean[] anchors) {
        this.anchors = anchors;
    }

    public AnchorBean[] getAnchors() {
        // Returns the same array reference that was set, or null if setAnchors was never called.
        return anchors;
    }

    public static class AnchorBean {
        private UserInfoBean userInfo;
        private LiveInfoBean liveInfo;
        private int fansNum;
        /**
         * Because fansNum and isFocus are primitives, an entry that never has them set reads as 0
         * fans and false; the accessors are named setIsFocus and getIsFocus.
         */
        private boolean isFocus;

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setLiveInfo(LiveInfoBean liveInfo) {
            this.liveInfo = liveInfo;
        }

        public LiveInfoBean getLiveInfo() {
            return liveInfo;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setIsFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
