/*
 * Payload for a recommended video call: an id for the notification itself, an end time, and the
 * recommended user as a TUser entity. Each value is stored as passed.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoMQTTRecommendVideoCallNotify extends BaseNotify<MoLiaoMQTTRecommendVideoCallNotify.Data>
{
    public static class Data
    {
        private long notifyId;
        /**
         * A raw long; this class fixes neither its unit nor the clock it is measured against.
         */
        private long endTime;
        private TUser user;

        public long getNotifyId()
        {
            return notifyId;
        }

        public void setNotifyId(long notifyId)
        {
            this.notifyId = notifyId;
        }

        public long getEndTime()
        {
            return endTime;
        }

        public void setEndTime(long endTime)
        {
            this.endTime = endTime;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setUser(TUser user)
        {
            this.user = user;
        }
    }
}
