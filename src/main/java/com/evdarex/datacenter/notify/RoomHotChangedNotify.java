/*
 * Carries the new hot value of a room as one long, with a plain setter and getter. The value is
 * zero until set.
 */
package com.evdarex.datacenter.notify;

public class RoomHotChangedNotify extends BaseNotify<RoomHotChangedNotify.RoomHotChangedData>
{
    public static class RoomHotChangedData
    {
        private long hot;

        public void setHot(long hot)
        {
            this.hot = hot;
        }

        public long getHot()
        {
            return hot;
        }
    }
}
