/*
 * Defines the payload for an express message notification: the sender, a numeric message type and
 * the dress items shown with the message. The payload is a mutable bean filled and read through
 * paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

public class MessageExpressNotify extends BaseNotify<MessageExpressNotify.MessageExpressData> {
    public static class MessageExpressData {
        // 发送者信息
        private TUser sender;

        // 消息类型
        private long type;

        // 装扮信息
        private DressBaseInfo[] dresses;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        /**
         * type is a raw long with no named constants in this class, so its meaning rests with the
         * code that sets it.
         */
        public void setType(long type) {
            this.type = type;
        }

        public long getType() {
            return type;
        }

        /**
         * The array reference is stored and returned as it is, so a later change to that array by
         * the caller also shows in this payload.
         */
        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return dresses;
        }
    }
}
