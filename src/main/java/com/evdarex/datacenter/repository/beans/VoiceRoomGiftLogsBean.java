/*
 * Holds a list of gift-sending records. Each LogBean keeps a record id, sender and receiver TUser,
 * a ConfigBean.GiftBean with a count, reward, income and time. Values are stored as given, and
 * nothing derives income or reward from the count or the gift.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

@Keep
public class VoiceRoomGiftLogsBean {

    /**
     * Kept from shrinking so its field and accessor names survive minification.
     */
    @Keep
    public static class LogBean {
        private long id; // 赠送记录ID
        private TUser senderInfo; // 赠送者信息
        private TUser receiverInfo; // 接收者信息
        private ConfigBean.GiftBean gift; // 礼物信息
        /**
         * Defaults to 0 until setNum runs.
         */
        private int num; // 礼物数量
        /**
         * reward and income are long and default to 0, so an unset value cannot be told apart from
         * a real zero.
         */
        private long reward; // 奖励
        private long income; // 接收者收益
        private long time; // 赠送时间

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setSenderInfo(TUser senderInfo) {
            this.senderInfo = senderInfo;
        }

        public TUser getSenderInfo() {
            return senderInfo;
        }

        public void setReceiverInfo(TUser receiverInfo) {
            this.receiverInfo = receiverInfo;
        }

        public TUser getReceiverInfo() {
            return receiverInfo;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setReward(long reward) {
            this.reward = reward;
        }

        public long getReward() {
            return reward;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return income;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }

    /**
     * This field is public as well as having accessors, so it can be read or replaced directly,
     * and the two routes share the same reference.
     */
    public List<LogBean> logs;//赠送记录列表

    public void setLogs(List<LogBean> logs) {
        this.logs = logs;
    }

    public List<LogBean> getLogs() {
        return logs;
    }
}
