/*
 * Defines a call notification whose payload holds only a call id, for when an admin closes the
 * call room; the id reads as 0 until it is set.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoCallRoomAdminCloseNotify extends BaseNotify<MoLiaoCallRoomAdminCloseNotify.MoLiaoCallRoomAdminCloseData>{

    public static class MoLiaoCallRoomAdminCloseData {
        private long callId;

        public void setCallId(long callId){
            this.callId = callId;
        }

        public long getCallId(){
            return callId;
        }
    }

}
