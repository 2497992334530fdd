/*
 * Holds the received side of an adventure packet: the sender, description, gift, count and the
 * list of receivers, each with the amount taken, a time and an optional rank. It is a plain
 * mutable holder with no Parcelable support, so it can only be passed by reference inside one
 * process. Lists and nested objects are stored exactly as given.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

@SuppressWarnings("unused")
public class AdventurePacketReceiveInfoBean {

    private TUser sender;
    private String desc;
    private PacketReceiveInfoBean.GiftBean gift;
    private int num;
    /**
     * Kept by reference; neither the setter nor the getter copies, so changes made by a caller
     * show up here.
     */
    private List<ReceiverBean> receivers;

    public AdventurePacketReceiveInfoBean() {
    }

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setGift(PacketReceiveInfoBean.GiftBean gift) {
        this.gift = gift;
    }

    public PacketReceiveInfoBean.GiftBean getGift() {
        return gift;
    }

    public void setReceivers(List<ReceiverBean> receivers) {
        this.receivers = receivers;
    }

    public List<ReceiverBean> getReceivers() {
        return receivers;
    }

    /**
     * One entry per receiver; num is that receiver's own amount, separate from the outer num.
     */
    public static class ReceiverBean {
        private TUser user;
        private int num;
        private long time;
        /**
         * A boxed Integer, so it can be null when no rank is present, unlike the primitive fields,
         * which default to 0.
         */
        private Integer punishRank;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }

        public void setPunishRank(Integer punishRank) {
            this.punishRank = punishRank;
        }

        public Integer getPunishRank() {
            return punishRank;
        }
    }
}
