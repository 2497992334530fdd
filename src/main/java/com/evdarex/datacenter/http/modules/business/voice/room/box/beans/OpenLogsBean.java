/*
 * Open history of one box, decoded by Api.openLogs, which refreshes each log's user before
 * emitting the bean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class OpenLogsBean {
    private LogBean[] logs;

    public void setLogs(LogBean[] logs) {
        this.logs = logs;
    }

    public LogBean[] getLogs() {
        return logs;
    }

    /**
     * One open attempt: who opened, a count, and a success flag. The user must be non-null,
     * because Api.openLogs calls getUserId on it directly.
     */
    public static class LogBean {
        private TUser user;
        private int count;
        private boolean success;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * Boolean read through a get-prefixed getter rather than an is-prefixed one.
         */
        public boolean getSuccess() {
            return success;
        }
    }
}
