/*
 * Wraps an array of FocusBean entries returned by Api.focuses, null until set. Each entry has the
 * same four fields as FansBean.FanBean: a UserInfoBean, a LiveInfoBean, a fansNum count and an
 * isFocus flag. The classes are distinct, so code handling both must convert or duplicate.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class FocusesBean {
    private FocusBean[] focuses;

    public void setFocuses(FocusBean[] focuses) {
        this.focuses = focuses;
    }

    public FocusBean[] getFocuses() {
        return focuses;
    }

    public static class FocusBean {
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
