/*
 * Pairs BaseNotify with a nested holder for the planned dismissal time as a long, 0 until setTime
 * runs.
 */
package com.evdarex.datacenter.notify;

/**
 * The room will be dismissed (4020) at time.
 */
public class RoomWillDismissNotify extends BaseNotify<RoomWillDismissNotify.RoomWillDismissData> {
    public static class RoomWillDismissData {
        //解散时间
        private long time;

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
