/*
 * Defines the payload for a call order received notification. It holds the call id, the caller
 * given both as a boxed id and as a user entity, a distance, the other user's extended profile
 * bean, an end time, a from code and a type. All of these are plain fields with matching
 * accessors, and nothing ties one field to another.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans.ExtendBean;

public class MoLiaoCallOrderReceivedNotify extends BaseNotify<MoLiaoCallOrderReceivedNotify.MoLiaoCallOrderReceivedData>{
    /**
     * userId and distance are boxed, so they can stay null when unknown. callId, endTime, from and
     * type are primitives and default to 0 when never set.
     */
    public static class MoLiaoCallOrderReceivedData {
        //呼叫ID
        private long callId;

        private Long userId;

        //呼叫用户
        private TUser user;

        private Double distance;

        //对方用户信息
        private ExtendBean.UserBean.UserExtendBean userExtend;

        /**
         * endTime is a raw long; this class does not fix its unit or its reference point.
         */
        private long endTime;

        /**
         * from and type are plain ints with no constants defined in this class, so their allowed
         * values are set by the callers.
         */
        private int from;

        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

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

        public void setEndTime(long endTime){
            this.endTime = endTime;
        }

        public long getEndTime(){
            return endTime;
        }

        public void setFrom(int from){
            this.from = from;
        }

        public int getFrom(){
            return from;
        }

        /**
         * userId is kept apart from user and is never derived from it, so a sender that wants both
         * must set both.
         */
        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public Long getUserId() {
            return userId;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public Double getDistance() {
            return distance;
        }

        /**
         * userExtend reuses a nested bean from the HTTP module's user base-info beans, so this
         * payload follows any change to that type's shape.
         */
        public void setUserExtend(ExtendBean.UserBean.UserExtendBean userExtend) {
            this.userExtend = userExtend;
        }

        public ExtendBean.UserBean.UserExtendBean getUserExtend() {
            return userExtend;
        }
    }
}
