/*
 * One page of gift records returned by Api.giftLogs. Each LogBean names its sender and receiver as
 * full TUser objects, which giftLogs collects and hands to UserInfoProxy before emitting the page.
 * The id of a page's last LogBean is what the caller passes back as lastId to get the next page.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GiftLogsBean {
    /**
     * A zero-length array makes giftLogs skip the user update.
     */
    public LogBean[] logs;

    public void setLogs(LogBean[] logs){
        this.logs = logs;
    }

    public LogBean[] getLogs(){
        return logs;
    }

    /**
     * Amounts here are longs, unlike the double prices in the send results, so reward and income
     * hold whole fen only.
     */
    public static class LogBean {
        /**
         * 记录ID
         */
        private long id;

        /**
         * 发送者信息
         */
        private TUser senderInfo;

        /**
         * 接收者信息
         */
        private TUser receiverInfo;

        /**
         * 礼物ID
         */
        private long giftId;

        /**
         * 数量
         */
        private int num;

        /**
         * 奖励积分，分为单位
         */
        private long reward;

        /**
         * 用户收入，分为单位
         */
        private long income;

        /**
         * 赠送时间，时间戳，毫秒
         */
        private long time;

        public void setId(long id){
            this.id = id;
        }

        public long getId(){
            return id;
        }

        public void setSenderInfo(TUser senderInfo){
            this.senderInfo = senderInfo;
        }

        public TUser getSenderInfo(){
            return senderInfo;
        }

        public void setReceiverInfo(TUser receiverInfo){
            this.receiverInfo = receiverInfo;
        }

        public TUser getReceiverInfo(){
            return receiverInfo;
        }

        public void setGiftId(long giftId){
            this.giftId = giftId;
        }

        public long getGiftId(){
            return giftId;
        }

        public void setNum(int num){
            this.num = num;
        }

        public int getNum(){
            return num;
        }

        public void setReward(long reward){
            this.reward = reward;
        }

        public long getReward(){
            return reward;
        }

        public void setIncome(long income){
            this.income = income;
        }

        public long getIncome(){
            return income;
        }

        public void setTime(long time){
            this.time = time;
        }

        public long getTime(){
            return time;
        }
    }
}
