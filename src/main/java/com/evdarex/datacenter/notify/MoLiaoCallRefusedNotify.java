/*
 * Defines the payload for a refused call notification: the call id and the user from the call,
 * held in a bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoCallRefusedNotify extends BaseNotify<MoLiaoCallRefusedNotify.MoLiaoCallRefusedData>{
    /**
     * callId defaults to 0 and user to null, so a reader cannot tell a missing value from one that
     * was never sent.
     */
    public static class MoLiaoCallRefusedData {
        private long callId;

        //呼叫用户
        private TUser user;

        public void setCallId(long callId){
            this.callId = callId;
        }

        public long getCallId(){
            return callId;
        }

        public void setUser(TUser user){
            this.user = user;
        }

        public TUser getUser(){
            return user;
        }
    }
}
