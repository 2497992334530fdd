/*
 * Pairs BaseNotify with a nested holder for the new mic use type as a plain int; the class
 * attaches no meaning to its values and it reads 0 until set.
 */
package com.evdarex.datacenter.notify;

/**
 * The room's mic use type changed (4030).
 */
public class RoomMicUseTypeChangedNotify extends BaseNotify<RoomMicUseTypeChangedNotify.RoomMicUseTypeChangedData> {
    public static class RoomMicUseTypeChangedData {
        //上麦方式
        private int type;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
