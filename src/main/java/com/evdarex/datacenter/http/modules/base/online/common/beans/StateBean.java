/*
 * Holds the online-state reply as an array of per-user entries, each with a result code, online
 * flag and time, filled through setters and read through getters.
 */
package com.evdarex.datacenter.http.modules.base.online.common.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StateBean {
    /**
     * Null until setOnlines runs; getOnlines returns the same array, not a copy.
     */
    private OnlineBean[] onlines;

    public void setOnlines(OnlineBean[] onlines) {
        this.onlines = onlines;
    }

    public OnlineBean[] getOnlines() {
        return onlines;
    }

    /**
     * One user's entry, keyed by userId; code should be one of the Code values.
     */
    public static class OnlineBean{
        public static final int CODE_SUCCESS = 0;//成功
        public static final int CODE_NOT_FOUND = 1;//未找到

        /**
         * Source-retained IntDef: lint flags other ints where Code is applied, and nothing of it
         * remains at runtime.
         */
        @IntDef({
                CODE_SUCCESS,
                CODE_NOT_FOUND,
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code {}

        private long userId;
        private int code;
        private boolean online;
        private long time;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public boolean getOnline() {
            return online;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
