/*
 * Read-only holder of one long id, which reads 0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.match.beans;

/**
 * Reply of starting a match: the id of the match.
 */
public class StartBean {
    private long matchId;

    public long getMatchId() {
        return matchId;
    }
}
