/*
 * Response for one page of match logs: an array of entries plus an int type tagged with two
 * constants. Each entry pairs an id and a TUser with num, startTime and endTime longs. The match
 * Api reads each entry's user id to cache the users.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogsBean {
    /**
     * This IntDef has source retention, so it only guides lint checks on annotated ints and is
     * gone at runtime. Neither the type field nor its setter here carries it, so any int is
     * accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_CLIENT, TYPE_SERVER})
    public @interface Type {
    }

    public static final int TYPE_CLIENT = 0;
    public static final int TYPE_SERVER = 1;

    private LogBean[] logs;
    private int type;

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public LogBean[] getLogs() {
        return logs;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The match logs call expects user to be set, because it reads getUserId from the user of
     * every entry.
     */
    public static class LogBean {
        private long id;
        private TUser user;
        private long num;
        private long startTime;
        private long endTime;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getNum() {
            return num;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
