/*
 * Payload for a room background change: the TUser who made it and the new background as a URL
 * string. The string is stored unparsed and is null until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomBackgroundChangedNotify extends BaseNotify<RoomBackgroundChangedNotify.RoomBackgroundChangedData>
{
    public static class RoomBackgroundChangedData
    {
        private TUser operator;
        private String url;

        public void setOperator(TUser operator)
        {
            this.operator = operator;
        }

        public TUser getOperator()
        {
            return operator;
        }

        public void setUrl(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url;
        }
    }
}
