/*
 * Holds four long income totals, for today, yesterday, last week and overall. Each reads 0 until
 * its setter stores a value, and as longs they can hold sums above the int limit of 2147483647.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class IncomeStatBean {

    /**
     * today : 0
     * yesterday : 0
     * lastWeek : 0
     * total : 0
     */

    private long today;
    private long yesterday;
    private long lastWeek;
    private long total;

    public void setToday(long today) {
        this.today = today;
    }

    public long getToday() {
        return today;
    }

    public void setYesterday(long yesterday) {
        this.yesterday = yesterday;
    }

    public long getYesterday() {
        return yesterday;
    }

    public void setLastWeek(long lastWeek) {
        this.lastWeek = lastWeek;
    }

    public long getLastWeek() {
        return lastWeek;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTotal() {
        return total;
    }
}
