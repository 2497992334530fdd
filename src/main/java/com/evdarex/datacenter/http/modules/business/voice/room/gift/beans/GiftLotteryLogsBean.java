/*
 * One page of prize-pool records returned by Api.giftLotteryLogs, each LogBean holding a record
 * id, a user and an amount in fen.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLotteryLogsBean {
    /**
     * A zero-length array makes giftLotteryLogs skip the user update.
     */
    private LogBean[] logs;

    public void setLogs(LogBean[] logs){
        this.logs = logs;
    }

    public LogBean[] getLogs(){
        return logs;
    }

    public static class LogBean {
        /**
         * 记录ID
         */
        private long id;

        /**
         * 用户信息
         */
        private TUser userInfo;

        /**
         * 彩金，分
         */
        private long num;

        public void setId(long id){
            this.id = id;
        }

        public long getId(){
            return id;
        }

        public void setUserInfo(TUser userInfo){
            this.userInfo = userInfo;
        }

        public TUser getUserInfo(){
            return userInfo;
        }

        public void setNum(long num){
            this.num = num;
        }

        public long getNum(){
            return num;
        }
    }
}
