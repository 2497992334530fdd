/*
 * Tracks one gift sent in a room, keyed by sender, gift and receiver, with a running amount that
 * grows as the same gift repeats. addAmount updates the plain count and posts it to a LiveData so
 * observers can follow it, while the showed count, last shown time and lottery fields are set from
 * outside. clone makes a shallow copy with its own LiveData, and equals and hashCode cover every
 * field.
 */
package com.evdarex.sliao.ui.room.model.beans;

import androidx.lifecycle.MutableLiveData;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean;

import java.util.Objects;

public class RoomGiftBean implements Cloneable{
    private final String id;
    private final long time;
    private final TUser sender;
    private final TUser receiver;
    private final GiftBean gift;
    private final double giftPrice;
    private int amount;
    private MutableLiveData<Integer> amountLiveData;
    private int amountShowed;
    private long lastShowedTime;
    private int lottery;
    private boolean forceBigLottery;
    private final GiftBean srcGift;
    private final ConfigBean.DressBean dress;

    public RoomGiftBean(long time,
                        TUser sender,
                        TUser receiver,
                        GiftBean gift,
                        double giftPrice,
                        int amount,
                        int amountShowed,
                        long lastShowedTime,
                        int lottery,
                        boolean forceBigLottery,
                        GiftBean srcGift,
                        ConfigBean.DressBean dress){
        // Sender and gift must be non-null; a missing receiver becomes -1, so sender 12 sending
        // gift 5 to nobody gets the id 12_5_-1. The id ignores time and amount, so repeats of the
        // same send share it.
        this.id = sender.getUserId() + "_" + gift.getGiftId() + "_" + (receiver == null ? -1 : receiver.getUserId());
        this.time = time;
        this.sender = sender;
        this.receiver = receiver;
        this.gift = gift;
        this.giftPrice = giftPrice;
        this.amount = amount;
        // Seeded with the starting amount so an observer gets a value as soon as it subscribes.
        this.amountLiveData = new MutableLiveData<>(amount);
        this.amountShowed = amountShowed;
        this.lastShowedTime = lastShowedTime;
        this.lottery = lottery;
        this.forceBigLottery = forceBigLottery;
        this.srcGift = srcGift;
        this.dress = dress;
    }

    public String getId(){
        return id;
    }

    public long getTime(){
        return time;
    }

    public TUser getSender(){
        return sender;
    }

    public TUser getReceiver(){
        return receiver;
    }

    public GiftBean getGift(){
        return gift;
    }

    public double getGiftPrice(){
        return giftPrice;
    }

    public int getAmount(){
        return amount;
    }

    public MutableLiveData<Integer> getAmountLiveData(){
        return amountLiveData;
    }

    public int getAmountShowed(){
        return amountShowed;
    }

    public long getLastShowedTime(){
        return lastShowedTime;
    }

    /**
     * The field changes at once, but postValue hands the value to the main thread later, so
     * observers may see only the latest total when calls come quickly; a negative count lowers the
     * amount.
     */
    public void addAmount(int count){
        amount += count;
        amountLiveData.postValue(amount);
    }

    public void setAmountShowed(int amountShowed){
        this.amountShowed = amountShowed;
    }

    public void setLastShowedTime(long lastShowedTime){
        this.lastShowedTime = lastShowedTime;
    }

    public void setLottery(int lottery){
        this.lottery = lottery;
    }

    public int getLottery(){
        return lottery;
    }

    public void setForceBigLottery(boolean forceBigLottery){
        this.forceBigLottery = forceBigLottery;
    }

    public boolean getForceBigLottery(){
        return forceBigLottery;
    }

    public GiftBean getSrcGift(){
        return srcGift;
    }

    public ConfigBean.DressBean getDress(){
        return dress;
    }

    /**
     * Every field takes part, including amount, showed count, times and lottery, so changing a
     * value through addAmount or any setter alters both equality and the hash code.
     */
    @Override
    public boolean equals(Object o){
        if (this == o){
            return true;
        }

        if (o == null || getClass() != o.getClass()){
            return false;
        }

        RoomGiftBean that = (RoomGiftBean)o;

        return time == that.time && Double.compare(that.giftPrice, giftPrice) == 0 &&
                amount == that.amount && amountShowed == that.amountShowed &&
                lastShowedTime == that.lastShowedTime &&
                lottery == that.lottery &&
                forceBigLottery == that.forceBigLottery && Objects.equals(id,
                that.id) && Objects.equals(sender,
                that.sender) && Objects.equals(receiver,
                that.receiver) && Objects.equals(gift,
                that.gift) && Objects.equals(amountLiveData,
                that.amountLiveData) && Objects.equals(srcGift,
                that.srcGift) && Objects.equals(dress, that.dress);
    }

    @Override
    public int hashCode(){
        return Objects.hash(id,
                time,
                sender,
                receiver,
                gift,
                giftPrice,
                amount,
                amountLiveData,
                amountShowed,
                lastShowedTime,
                lottery,
                forceBigLottery,
                srcGift,
                dress);
    }

    /**
     * Object.clone copies references, so sender, receiver, gift, srcGift and dress are shared;
     * only the LiveData is replaced, seeded with the copied amount, so addAmount on the copy never
     * notifies observers of the original.
     */
    @Override
    public RoomGiftBean clone() throws CloneNotSupportedException{
        RoomGiftBean result = (RoomGiftBean)super.clone();
        result.amountLiveData = new MutableLiveData<>(result.amount);
        return result;
    }
}
