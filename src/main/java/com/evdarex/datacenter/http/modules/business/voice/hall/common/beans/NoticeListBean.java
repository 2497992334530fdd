/*
 * Read-only holder of an array of notices, each with an id, a show window from startTime to
 * endTime, an interval and its text.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

/**
 * The cycling system notices with the period in which each shows.
 */
public class NoticeListBean {
    /**
     * An array, not a list; it stays null if never filled, so check it before iterating.
     */
    private NoticeBean[] notices;

    public NoticeBean[] getNotices() {
        return notices;
    }

    public static class NoticeBean {
        private long id;
        private long startTime;
        private long endTime;
        /**
         * This class fixes no unit for interval or for the two times; it only passes them through.
         */
        private int interval;
        private String content;

        public long getId() {
            return id;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getInterval() {
            return interval;
        }

        public String getContent() {
            return content;
        }
    }
}
