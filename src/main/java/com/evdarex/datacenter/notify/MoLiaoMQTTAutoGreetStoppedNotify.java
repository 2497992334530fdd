/*
 * Pairs BaseNotify with a nested holder naming which auto greet stopped, by its long id, and an
 * int reason code. The class gives no meaning to reason values; it only stores what it is set to.
 */
package com.evdarex.datacenter.notify;

/**
 * The server stopped an auto greet (1001007).
 */
public class MoLiaoMQTTAutoGreetStoppedNotify extends BaseNotify<MoLiaoMQTTAutoGreetStoppedNotify.Data> {
    public static class Data {
        //打招呼ID
        private long id;
        //停止原因
        private int reason;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public int getReason() {
            return reason;
        }
    }
}
