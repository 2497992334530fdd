/*
 * Defines a call notification whose payload holds only a call id, for when the other party fails
 * to join the room; the id reads as 0 until it is set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallOtherJoinRoomFailedNotify extends BaseNotify<MoLiaoCallOtherJoinRoomFailedNotify.MoLiaoCallOtherJoinRoomFailedData>{

    public static class MoLiaoCallOtherJoinRoomFailedData {
        private long callId;

        public void setCallId(long callId){
            this.callId = callId;
        }

        public long getCallId(){
            return callId;
        }
    }

}
