/*
 * Payload for a canceled call, holding only the long call id. The id reads zero until setCallId
 * runs.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoMQTTCallCanceledNotify extends BaseNotify<MoLiaoMQTTCallCanceledNotify.Data>
{
    public static class Data
    {
        private long callId;

        public void setCallId(long callId)
        {
            this.callId = callId;
        }

        public long getCallId()
        {
            return callId;
        }
    }
}
