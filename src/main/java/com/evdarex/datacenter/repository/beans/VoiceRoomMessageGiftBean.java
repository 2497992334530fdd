/*
 * Gift message holding a sender, a receiver, a gift, a count and a second gift, srcGift. Equality
 * requires the same runtime class, base equality, an equal num and null-safe equality of the four
 * object fields, and hashCode mixes in the same fields.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.Objects;

public class VoiceRoomMessageGiftBean extends VoiceRoomMessageBaseBean {
    private TUser sender;
    private TUser receiver;
    private ConfigBean.GiftBean gift;
    private int num;
    /**
     * Stored and compared separately from gift. Two messages whose gift fields match but whose
     * srcGift fields differ are not equal.
     */
    private ConfigBean.GiftBean srcGift;

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setReceiver(TUser receiver) {
        this.receiver = receiver;
    }

    public TUser getReceiver() {
        return receiver;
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

    public void setSrcGift(ConfigBean.GiftBean srcGift) {
        this.srcGift = srcGift;
    }

    public ConfigBean.GiftBean getSrcGift() {
        return srcGift;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class matching keeps a gift message from ever equalling a different message
        // subclass.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // The base class must also accept o before the gift-specific fields are checked.
        if (!super.equals(o)) {
            return false;
        }
        VoiceRoomMessageGiftBean that = (VoiceRoomMessageGiftBean) o;
        // num is compared with ==. The object fields use Objects.equals, so two null senders,
        // receivers or gifts count as equal.
        return num == that.num && Objects.equals(sender, that.sender) && Objects.equals(receiver, that.receiver) && Objects.equals(gift, that.gift) && Objects.equals(srcGift, that.srcGift);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields and the base hash, so two objects that equals accepts always
        // produce the same hash.
        return Objects.hash(super.hashCode(), sender, receiver, gift, num, srcGift);
    }
}
