/*
 * Defines a call notification whose payload holds only a call id, for the
 * consumer-will-not-have-enough-money event; the id reads as 0 until it is set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallConsumerWillNotEnoughMoneyNotify extends BaseNotify<MoLiaoCallConsumerWillNotEnoughMoneyNotify.MoLiaoCallConsumerWillNotEnoughMoneyData> {

    public static class MoLiaoCallConsumerWillNotEnoughMoneyData {
        private long callId;

        public void setCallId(long callId){
            this.callId = callId;
        }

        public long getCallId(){
            return callId;
        }
    }

}
