/*
 * Holds a list of exchange log entries, each a LogBean of plain fields with getters and setters
 * and no logic. The logs list stays null until setLogs is called, so callers must check it before
 * iterating.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account.beans;

import java.util.List;

public class ExchangeLogsBean
{
    private List<LogBean> logs;

    public void setLogs(List<LogBean> logs)
    {
        this.logs = logs;
    }

    public List<LogBean> getLogs()
    {
        return logs;
    }

    /**
     * One log entry: a numeric id, a serial number string, a type code with a name, an amount and
     * a time, all stored exactly as given to the setters with no checks.
     */
    public static class LogBean
    {
        /**
         * The primitive fields read as zero until their setters are called.
         */
        private long id;
        private String serialNo;
        private int transactionType;
        private String transactionName;
        private long num;
        private long time;

        public void setId(long id)
        {
            this.id = id;
        }

        public long getId()
        {
            return id;
        }

        public void setSerialNo(String serialNo)
        {
            this.serialNo = serialNo;
        }

        public String getSerialNo()
        {
            return serialNo;
        }

        public void setTransactionType(int transactionType)
        {
            this.transactionType = transactionType;
        }

        public int getTransactionType()
        {
            return transactionType;
        }

        public void setTransactionName(String transactionName)
        {
            this.transactionName = transactionName;
        }

        public String getTransactionName()
        {
            return transactionName;
        }

        public void setNum(long num)
        {
            this.num = num;
        }

        public long getNum()
        {
            return num;
        }

        public void setTime(long time)
        {
            this.time = time;
        }

        public long getTime()
        {
            return time;
        }
    }
}
