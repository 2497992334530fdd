/*
 * Typed notification for an updated club text, holding its new content and the editor; the payload
 * class is ClubManagementNoticeUpdatedData.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 公会通告更新
 */

public class ClubManagementDescUpdatedNotify extends BaseNotify<ClubManagementDescUpdatedNotify.ClubManagementNoticeUpdatedData> {
    /**
     * content is stored as given, so it may be null or empty; operator starts null.
     */
    public static class ClubManagementNoticeUpdatedData {
        /**
         * 新公会通告
         */
        private String content;
        /**
         * 编辑者
         */
        private TUser operator;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
