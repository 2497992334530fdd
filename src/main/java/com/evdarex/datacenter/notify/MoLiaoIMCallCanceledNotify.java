/*
 * Defines the payload for a call-canceled notification: an int call type plus the sending and
 * receiving users. The payload is a mutable bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 呼叫已取消推送
 */
public class MoLiaoIMCallCanceledNotify extends BaseNotify<MoLiaoIMCallCanceledNotify.MoLiaoIMCallCanceledData> {

    /**
     * from and to are both user entities, so a reader gets both parties in full; type is an int
     * that defaults to 0 when never set.
     */
    public static class MoLiaoIMCallCanceledData {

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
