/*
 * Holds the data of a room notice change: the user who made the change and the new notice text.
 * Both stay null until their setters run.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 房间公告更改通知
 */
public class RoomNoticeChangedNotify extends BaseNotify<RoomNoticeChangedNotify.RoomNoticeChangedData> {
    public static class RoomNoticeChangedData {
        private TUser operator;
        private String notice;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getNotice() {
            return notice;
        }
    }
}
