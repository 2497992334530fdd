/*
 * Wraps a list of LogBean records. Each record ties a TUser to a ConfigBean.GiftBean, with a
 * count, an id and a time, through plain accessors.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

@Keep
public class VoiceRoomEggLogsBean {

    /**
     * Null until set. The getter returns this same list object, so callers share it with the bean
     * instead of getting a copy.
     */
    private List<LogBean> logs;

    public void setLogs(List<LogBean> logs) {
        this.logs = logs;
    }

    public List<LogBean> getLogs() {
        return logs;
    }

    /**
     * Kept from shrinking like the outer class. Its fields start at 0 or null until their setters
     * run, so a missing gift shows up as null here.
     */
    @Keep
    public static class LogBean {

        private long id; // 记录Id
        private TUser user; // 用户信息(普通用户)
        private ConfigBean.GiftBean gift; // 礼物
        private int giftNum; // 礼物数量
        private long time; // 记录时间

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setGift(ConfigBean.GiftBean gift) {
            this.gift = gift;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }
    }
}
