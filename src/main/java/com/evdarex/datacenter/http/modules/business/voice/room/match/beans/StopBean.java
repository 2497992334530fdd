/*
 * Result of the match stop call: three long values (duration, payout and income), each set and
 * read through plain accessors with no units or checks applied.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class StopBean {
    private long duration;
    private long payout;
    private long income;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setPayout(long payout) {
        this.payout = payout;
    }

    public long getPayout() {
        return payout;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public long getIncome() {
        return income;
    }
}
