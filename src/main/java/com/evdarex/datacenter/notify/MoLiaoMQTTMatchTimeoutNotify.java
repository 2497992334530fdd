/*
 * Payload for a match timeout, holding a single long match id. The id is zero until set, and the
 * plain accessors do no validation.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTMatchTimeoutNotify extends BaseNotify<MoLiaoMQTTMatchTimeoutNotify.Data>
{
    public static class Data
    {
        private long matchId;

        public void setMatchId(long matchId)
        {
            this.matchId = matchId;
        }

        public long getMatchId()
        {
            return matchId;
        }
    }
}
