/*
 * Binds data to a record of the call: its type, both user entities and a duration, each with a
 * setter and getter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * IM record of a finished call (1000012).
 */
public class MoLiaoIMCallFinishedNotify extends BaseNotify<MoLiaoIMCallFinishedNotify.MoLiaoIMCallFinishedData> {
    public static class MoLiaoIMCallFinishedData {
        //呼叫类型：1 语音，其他 视频
        private int type;
        //发送者
        private TUser from;
        //接收者
        private TUser to;
        //通话时长
        private long duration;

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Only 1 means voice by the field's rule; any other value, 0 included, counts as video.
         */
        public int getType() {
            return type;
        }

        public void setFrom(TUser from) {
            this.from = from;
        }

        public TUser getFrom() {
            return from;
        }

        public void setTo(TUser to) {
            this.to = to;
        }

        public TUser getTo() {
            return to;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /**
         * This class fixes no unit for duration.
         */
        public long getDuration() {
            return duration;
        }
    }
}
