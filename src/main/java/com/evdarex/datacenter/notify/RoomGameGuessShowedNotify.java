/*
 * Payload for a shown guess-game event, with the same user and topic shape as the passed payload.
 * It is still a distinct class, so the two cannot be swapped where one type is expected.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomGameGuessShowedNotify extends BaseNotify<RoomGameGuessShowedNotify.RoomGameGuessShowedData>
{
    public static class RoomGameGuessShowedData
    {
        private TUser user;
        private String topic;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setTopic(String topic)
        {
            this.topic = topic;
        }

        public String getTopic()
        {
            return topic;
        }
    }
}
