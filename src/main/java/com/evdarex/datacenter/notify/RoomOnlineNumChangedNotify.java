/*
 * Pairs BaseNotify with a nested holder for the online count as an int, 0 until setNum runs and
 * returned as set.
 */
package com.evdarex.datacenter.notify;

/**
 * The room's online count changed (4016).
 */
public class RoomOnlineNumChangedNotify extends BaseNotify<RoomOnlineNumChangedNotify.RoomOnlineNumChangedData> {
    public static class RoomOnlineNumChangedData {
        //在线人数
        private int num;

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }
}
