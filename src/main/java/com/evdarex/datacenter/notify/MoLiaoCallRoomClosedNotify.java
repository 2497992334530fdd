/*
 * Defines a call notification whose payload holds only a call id, for when the call room is
 * closed; the id reads as 0 until it is set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRoomClosedNotify extends BaseNotify<MoLiaoCallRoomClosedNotify.MoLiaoCallRoomClosedData>{

    public static class MoLiaoCallRoomClosedData {
        private long callId;

        public void setCallId(long callId){
            this.callId = callId;
        }

        public long getCallId(){
            return callId;
        }
    }

}
