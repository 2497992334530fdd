/*
 * Plain holder for the current match's kind and id; both fields start at 0 until their setters
 * run, and nothing checks the type against the allowed values.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * The running match: its type (1 voice, 2 video) and id.
 */
public class MoLiaoMatchDetailBean {
    private int type;
    private long matchId;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setMatchId(long matchId) {
        this.matchId = matchId;
    }

    public long getMatchId() {
        return matchId;
    }
}
