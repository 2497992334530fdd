/*
 * Bundles a sender TUser, a description, a count, a GiftBean and an array of ReceiverBean entries.
 * Each receiver pairs a TUser with its own count and a long time value. Every member is plain
 * field access, and nothing derives one value from another or checks them against each other.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class PacketReceiveInfoBean {
    /**
     * setSender stores the given TUser reference as is; no copy is made.
     */
    private TUser sender;
    private String desc;
    /**
     * This count is independent of GiftBean.num and of the receivers' counts, and no code here
     * keeps them consistent.
     */
    private int num;
    private GiftBean gift;
    /**
     * Null until set. The stored array is the caller's own, so changes to it after setReceivers
     * are visible here.
     */
    private ReceiverBean[] receivers;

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

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setReceivers(ReceiverBean[] receivers) {
        this.receivers = receivers;
    }

    public ReceiverBean[] getReceivers() {
        return receivers;
    }

    public static class GiftBean {
        private long id;
        private int num;
        /**
         * remain is stored as given and is not computed from num or from the receivers.
         */
        private int remain;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }
    }

    public static class ReceiverBean {
        private TUser user;
        private int num;
        /**
         * Kept as a raw long; the class applies no unit or format to it.
         */
        private long time;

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
    }
}
