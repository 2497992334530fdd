/*
 * Holds the personal center response in two parts. RoomInfoBean carries the room id, an income
 * total and two counters. LiveInfoBean carries the cover, title, a viewer count, the quiet flag
 * and the push URL. Both parts are null until their setters run, and each nested bean keeps plain
 * fields with no checks.
 */
package com.evdarex.datacenter.http.modules.business.live.manage.beans;

/**
 * 个人中心-响应
 */
public class CenterBean {

    /**
     * Either field may be null when read, so callers must check it before dereferencing.
     */
    private RoomInfoBean roomInfo;
    private LiveInfoBean liveInfo;

    public void setRoomInfo(RoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public void setLiveInfo(LiveInfoBean liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveInfoBean getLiveInfo() {
        return liveInfo;
    }

    public static class RoomInfoBean {
        private String roomId;
        /**
         * This is a long rather than an int, so totals above 2,147,483,647 still fit.
         */
        private long income;
        /**
         * This is separate from LiveInfoBean.viewedNum; the two counts are set independently and
         * nothing here keeps them equal.
         */
        private int viewedNum;
        private int showNum;

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return income;
        }

        public void setViewedNum(int viewedNum) {
            this.viewedNum = viewedNum;
        }

        public int getViewedNum() {
            return viewedNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public int getShowNum() {
            return showNum;
        }
    }

    public static class LiveInfoBean {
        private String cover;
        private String title;
        private int viewedNum;
        /**
         * This is false until setQuiet runs, and it is read through getQuiet rather than isQuiet.
         */
        private boolean quiet;
        /**
         * The URL is stored as given, with no format check.
         */
        private String pushUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setViewedNum(int viewedNum) {
            this.viewedNum = viewedNum;
        }

        public int getViewedNum() {
            return viewedNum;
        }

        public void setQuiet(boolean quiet) {
            this.quiet = quiet;
        }

        public boolean getQuiet() {
            return quiet;
        }

        public void setPushUrl(String pushUrl) {
            this.pushUrl = pushUrl;
        }

        public String getPushUrl() {
            return pushUrl;
        }
    }
}
