/*
 * Carries one adventure packet (sender, description, expiry flag, count, gift, the viewer's own
 * entry and a task) and moves it between Android components through the Parcelable contract.
 * Callers fill it through setters. writeToParcel flattens the fields in a fixed sequence, and the
 * private Parcel constructor, reached only through CREATOR, reads them back in that same sequence.
 * Because a Parcel has no field names, any change to one side must be mirrored on the other, or
 * later fields will be read from the wrong bytes.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean;

@SuppressWarnings("unused")
public class AdventurePacketInfoBean implements Parcelable {

    private TUser sender;
    private String desc;
    private boolean isExpire;
    /**
     * Unqualified PacketInfoBean has no import, so it resolves to the class of that name in this
     * package.
     */
    private PacketInfoBean.GiftBean gift;
    /**
     * Fully qualified because a different PacketInfoBean already resolves by simple name in this
     * package.
     */
    private com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my;
    private TaskInfoBean task;

    public AdventurePacketInfoBean() {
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

    public void setIsExpire(boolean isExpire) {
        this.isExpire = isExpire;
    }

    public boolean getIsExpire() {
        return isExpire;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setGift(PacketInfoBean.GiftBean gift) {
        this.gift = gift;
    }

    public PacketInfoBean.GiftBean getGift() {
        return gift;
    }

    public void setMy(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean my) {
        this.my = my;
    }

    public com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean getMy() {
        return my;
    }

    /**
     * Declared after its accessors; Java field order does not affect behaviour, but it does not
     * set parcel order either.
     */
    private int num;

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    public TaskInfoBean getTask() {
        return task;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (sender, desc, isExpire, num, gift, my, task) is the wire format the
        // Parcel constructor depends on; writeParcelable and writeString also accept null and mark
        // it so the read returns null.
        dest.writeParcelable(this.sender, flags);
        dest.writeString(this.desc);
        // Parcel is given the boolean as one byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.isExpire ? (byte) 1 : (byte) 0);
        dest.writeInt(this.num);
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.my, flags);
        dest.writeParcelable(this.task, flags);
    }

    private AdventurePacketInfoBean(Parcel in) {
        this.sender = in.readParcelable(TUser.class.getClassLoader());
        this.desc = in.readString();
        // Any non-zero byte reads as true, so 1 round-trips to true and 0 to false.
        this.isExpire = in.readByte() != 0;
        this.num = in.readInt();
        // Each nested read passes the expected class's loader so the framework can find that class
        // when rebuilding it.
        this.gift = in.readParcelable(PacketInfoBean.GiftBean.class.getClassLoader());
        this.my = in.readParcelable(com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean.MyBean.class.getClassLoader());
        this.task = in.readParcelable(TaskInfoBean.class.getClassLoader());
    }

    /**
     * The framework looks up this static CREATOR by name to unmarshal instances; createFromParcel
     * is the only route into the private constructor.
     */
    public static final Parcelable.Creator<AdventurePacketInfoBean> CREATOR = new Parcelable.Creator<AdventurePacketInfoBean>() {
        @Override
        public AdventurePacketInfoBean createFromParcel(Parcel source) {
            return new AdventurePacketInfoBean(source);
        }

        @Override
        public AdventurePacketInfoBean[] newArray(int size) {
            return new AdventurePacketInfoBean[size];
        }
    };
}
