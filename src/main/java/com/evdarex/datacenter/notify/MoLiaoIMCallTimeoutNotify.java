/*
 * Builds call timeout notifications. The static factory wraps a payload holding the call type, the
 * sender and the receiver into a notification stamped with the server time and the timeout type
 * constant, so callers only fill in the payload.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;

public class MoLiaoIMCallTimeoutNotify extends BaseNotify<MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData> {

    /**
     * Fills the notification in three steps: the time, then the type, then the data.
     */
    public static MoLiaoIMCallTimeoutNotify newInstance(MoLiaoIMCallTimeoutData data) {
        MoLiaoIMCallTimeoutNotify ret = new MoLiaoIMCallTimeoutNotify();
        // The time comes from the CommonRepository singleton's server time, so the stamp follows
        // the server's clock rather than the caller's.
        ret.setTime(CommonRepository.getInstance().getServerTime());
        // The type comes from a constant, so callers cannot give a timeout notification the wrong
        // type.
        ret.setType(Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT);
        ret.setData(data);
        return ret;
    }

    public static class MoLiaoIMCallTimeoutData {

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
