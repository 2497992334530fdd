/*
 * Holds the details for receiving a packet: sender, description, count, gift and a list of
 * receivers. Unlike PacketInfoBean it has no expiry flag or my entry. Neither it nor its GiftBean
 * implements Parcelable, so neither can be written to a Parcel through that interface. Every field
 * is null or 0 until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

public class PacketReceiveInfoBean {
    private TUser sender;
    private String desc;
    private int num;
    private GiftBean gift;
    /**
     * The receiver type comes from the other package's PacketReceiveInfoBean, whose simple name
     * this class shadows, so the full package name is required here and in both accessors.
     */
    private List<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean> receivers;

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

    public void setReceivers(List<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean> receivers) {
        this.receivers = receivers;
    }

    public List<com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean.ReceiverBean> getReceivers() {
        return receivers;
    }

    /**
     * Has the same three fields as PacketInfoBean.GiftBean but is a separate, non-Parcelable type,
     * so a value of one cannot be assigned to the other.
     */
    public static class GiftBean {
        private ConfigBean.GiftBean gift;
        private int num;
        private int remain;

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

        public void setRemain(int remain) {
            this.remain = remain;
        }

        public int getRemain() {
            return remain;
        }
    }
}
