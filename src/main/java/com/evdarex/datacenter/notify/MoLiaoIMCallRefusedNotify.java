/*
 * Defines the payload for a call-refused notification: an int call type plus the sending and
 * receiving users, held in a mutable bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 呼叫被拒绝推送
 */
public class MoLiaoIMCallRefusedNotify extends BaseNotify<MoLiaoIMCallRefusedNotify.Data> {

    /**
     * This class is named just Data but has the same fields as the canceled and timeout call
     * payloads, so only the outer class says which event it is.
     */
    public static class Data {

        // 呼叫类型
        private int type;

        // 发送者
        private TUser from;

        // 接收者
        private TUser to;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setFrom(TUser from){
            this.from = from;
        }

        public TUser getFrom() {
            return from;
        }

        public void setTo(TUser to){
            this.to = to;
        }

        public TUser getTo(){
            return to;
        }

    }

}
