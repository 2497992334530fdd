/*
 * Binds BaseNotify's payload type to BlackOPTData, which holds what was done to the self user and
 * by whom.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 被拉入/移出黑名单 (notify type 14017), posted as parsed from the MQTT message.
 */
public class BlackOPTEvent extends BaseNotify<BlackOPTEvent.BlackOPTData> {
    /**
     * Plain data holder; both fields are primitives, so a missing value reads as 0, which for type
     * means blocked.
     */
    public static class BlackOPTData {
        /**
         * 0 拉黑，1 移出
         */
        private int type;
        /**
         * 操作者（拉黑或移出的用户）
         */
        private long operator;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getOperator() {
            return operator;
        }

        public void setOperator(long operator) {
            this.operator = operator;
        }
    }
}
