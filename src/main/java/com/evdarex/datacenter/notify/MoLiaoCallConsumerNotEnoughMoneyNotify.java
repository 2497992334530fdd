/*
 * Defines a call notification whose payload holds only a call id, for the
 * consumer-not-enough-money event; the id reads as 0 until it is set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallConsumerNotEnoughMoneyNotify extends BaseNotify <MoLiaoCallConsumerNotEnoughMoneyNotify.MoLiaoCallConsumerNotEnoughMoneyData>{

    public static class MoLiaoCallConsumerNotEnoughMoneyData {
        private long callId;

        public void setCallId(long callId){
            this.callId = callId;
        }

        public long getCallId(){
            return callId;
        }
    }
}
