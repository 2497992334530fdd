/*
 * Defines the payload for a text message notification: the sender, the text content and the dress
 * items shown with it, held in a mutable bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

public class MessageTextNotify extends BaseNotify<MessageTextNotify.MessageTextData> {
    /**
     * This has the same shape as the express message payload, but it carries a String content
     * where that payload carries a numeric type.
     */
    public static class MessageTextData {
        // 发送者信息
        private TUser sender;

        // 消息内容
        private String content;

        // 装扮信息
        private DressBaseInfo[] dresses;

        public void setSender(TUser sender) {
            this.sender = sender;
        }

        public TUser getSender() {
            return sender;
        }

        public void setContent(String content){
            this.content = content;
        }

        public String getContent(){
            return content;
        }

        /**
         * The array reference is kept without a copy, so the payload and the caller share the same
         * array.
         */
        public void setDresses(DressBaseInfo[] dresses){
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses(){
            return dresses;
        }
    }
}
