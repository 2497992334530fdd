/*
 * Wraps an array of FanBean entries for one page of Api.fans, null until set. Each entry joins a
 * UserInfoBean, a LiveInfoBean, a fansNum count and an isFocus flag. The shape matches
 * FocusesBean.FocusBean field for field, but the two are separate types and not interchangeable.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class FansBean {
    private FanBean[] fans;

    public void setFans(FanBean[] fans) {
        this.fans = fans;
    }

    public FanBean[] getFans() {
        return fans;
    }

    public static class FanBean {
        private UserInfoBean userInfo;
        private LiveInfoBean liveInfo;
        private int fansNum;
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

        public void setIsFocus(boolean focus) {
            isFocus = focus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
