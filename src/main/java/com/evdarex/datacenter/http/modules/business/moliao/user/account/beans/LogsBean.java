/*
 * Holds a list of read-only log records, each with an id, two text fields, a time and two long
 * amounts.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

/**
 * One page of the coin account log.
 */
public class LogsBean {
    private List<LogBean> logs;

    public List<LogBean> getLogs() {
        return logs;
    }

    public static class LogBean {
        private long id;
        private String desc;
        private String transactionName;
        private long time;
        /**
         * num and afterNum are stored separately, and neither is derived from the other here.
         */
        private long num;
        private long afterNum;

        public long getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String getTransactionName() {
            return transactionName;
        }

        public long getTime() {
            return time;
        }

        public long getNum() {
            return num;
        }

        public long getAfterNum() {
            return afterNum;
        }
    }
}
