/*
 * Gathers the state of one voice room: room data, owner, seats, wealth list, PK, 'my' data, MQTT
 * and Agora connection data, a system notice, guild id, ponds, mode, game, speaker flags and a
 * message list. Only the nested SeatBean is Parcelable; the outer bean is not, so it cannot be put
 * in a Bundle or Intent as a whole. SeatBean writes a fixed sequence and reads the same sequence
 * back. It uses single bytes for booleans, a three-way byte for nullable Booleans, and a presence
 * byte before the optional gift id.
 */
package com.evdarex.datacenter.repository.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoiceRoomDetailBean {
    private DetailBean.RoomBean room;
    private TUser owner;
    /**
     * SeatBean implements Comparable, so sorting this list orders seats by ascending seatNo.
     */
    private List<SeatBean> seats;
    private List<TUser> wealths;
    private DetailBean.PKBean pk;
    private DetailBean.MyBean my;
    private DetailBean.MQTTBean mqtt;
    private DetailBean.AgoraBean agora;
    private String sysNotice;
    /**
     * Boxed Long, so the guild id can be null, which a primitive long could not.
     */
    private Long guildId;
    private List<DetailBean.PondBean> ponds;
    private int mode;
    private DetailBean.GameBean game;
    private boolean isSpeakerEnabled;
    private boolean isSpeakerOpen;
    /**
     * CopyOnWriteArrayList lets one thread iterate while another adds messages without a
     * ConcurrentModificationException. Each add copies the backing array, so this suits lists that
     * are read far more often than they are written.
     */
    private CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages;

    public void setRoom(DetailBean.RoomBean room) {
        this.room = room;
    }

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setSeats(List<SeatBean> seats) {
        this.seats = seats;
    }

    public List<SeatBean> getSeats() {
        return seats;
    }

    public void setWealths(List<TUser> wealths) {
        this.wealths = wealths;
    }

    public List<TUser> getWealths() {
        return wealths;
    }

    public void setPk(DetailBean.PKBean pk) {
        this.pk = pk;
    }

    public DetailBean.PKBean getPk() {
        return pk;
    }

    public void setMy(DetailBean.MyBean my) {
        this.my = my;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    public void setMqtt(DetailBean.MQTTBean mqtt) {
        this.mqtt = mqtt;
    }

    public DetailBean.MQTTBean getMqtt() {
        return mqtt;
    }

    public void setAgora(DetailBean.AgoraBean agora) {
        this.agora = agora;
    }

    public DetailBean.AgoraBean getAgora() {
        return agora;
    }

    public void setSysNotice(String sysNotice) {
        this.sysNotice = sysNotice;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public void setGuildId(Long guildId) {
        this.guildId = guildId;
    }

    public void setPonds(List<DetailBean.PondBean> ponds) {
        this.ponds = ponds;
    }

    public List<DetailBean.PondBean> getPonds() {
        return ponds;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setGame(DetailBean.GameBean game) {
        this.game = game;
    }

    public DetailBean.GameBean getGame() {
        return game;
    }

    public Long getGuildId() {
        return guildId;
    }

    public void setIsSpeakerEnabled(boolean isSpeakerEnabled) {
        this.isSpeakerEnabled = isSpeakerEnabled;
    }

    public boolean getIsSpeakerEnabled() {
        return isSpeakerEnabled;
    }

    public void setIsSpeakerOpen(boolean isSpeakerOpen) {
        this.isSpeakerOpen = isSpeakerOpen;
    }

    public boolean getIsSpeakerOpen() {
        return isSpeakerOpen;
    }

    public void setMessages(CopyOnWriteArrayList<VoiceRoomMessageBaseBean> messages) {
        this.messages = messages;
    }

    public CopyOnWriteArrayList<VoiceRoomMessageBaseBean> getMessages() {
        return messages;
    }

    public static class SeatBean implements Parcelable,Comparable<SeatBean> {
        private int seatNo;
        private TUser user;
        private long count;
        private boolean isBoss;
        private boolean isLock;
        /**
         * Boxed Boolean, so it has three states (true, false and null), and the parcel code keeps
         * all three apart.
         */
        private Boolean isMicOff;
        private Boolean isMicBan;
        /**
         * Boxed Long, so it can be null. The parcel code writes a presence byte for it.
         */
        private Long giftId;
        private List<TypedDressBean> dresses;
        private List<TypedSeatDressBean> seatDresses;

        public SeatBean(){
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public long getCount() {
            return count;
        }

        public void setIsBoss(boolean isBoss) {
            this.isBoss = isBoss;
        }

        public boolean getIsBoss() {
            return isBoss;
        }

        public void setIsLock(boolean isLock) {
            this.isLock = isLock;
        }

        public boolean getIsLock() {
            return isLock;
        }

        public void setIsMicOff(Boolean isMicOff) {
            this.isMicOff = isMicOff;
        }

        public Boolean getIsMicOff() {
            return isMicOff;
        }

        public void setIsMicBan(Boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public Boolean getIsMicBan() {
            return isMicBan;
        }

        public void setGiftId(Long giftId) {
            this.giftId = giftId;
        }

        public Long getGiftId() {
            return giftId;
        }

        public void setDresses(List<TypedDressBean> dresses) {
            this.dresses = dresses;
        }

        public List<TypedDressBean> getDresses() {
            return dresses;
        }

        public void setSeatDresses(List<TypedSeatDressBean> seatDresses) {
            this.seatDresses = seatDresses;
        }

        public List<TypedSeatDressBean> getSeatDresses() {
            return seatDresses;
        }

        @Override
        public int compareTo(SeatBean o) {
            // Subtraction gives a negative, zero or positive result by seatNo; for example, seat 2
            // against seat 5 gives -3, so seat 2 sorts first. The result is correct while the
            // difference of the two seat numbers fits in an int. A null argument throws.
            return this.seatNo - o.seatNo;
        }

        private SeatBean(Parcel source){
            this.seatNo = source.readInt();
            // The TUser class loader is passed so that the user's Parcelable class can be found. A
            // null user written with writeParcelable reads back as null.
            this.user = source.readParcelable(TUser.class.getClassLoader());
            this.count = source.readLong();
            this.isBoss = source.readByte() == 1;
            this.isLock = source.readByte() == 1;
            byte isMicOffOrdinal = source.readByte();
            // Byte 2 means null, 1 means true and any other value means false. For example, a seat
            // written with isMicOff null reads back as null, not false.
            this.isMicOff = isMicOffOrdinal == 2 ? null : (isMicOffOrdinal == 1);
            byte isMicBanOrdinal = source.readByte();
            this.isMicBan = isMicBanOrdinal == 2 ? null : (isMicBanOrdinal == 1);
            // The gift id follows only when the marker byte is 1. Otherwise giftId stays null,
            // just as it was when written.
            if(source.readByte() == 1) {
                this.giftId = source.readLong();
            }
            // Each element is rebuilt with the given CREATOR. A null list written by
            // writeTypedList comes back as null rather than as an empty list.
            this.dresses = source.createTypedArrayList(TypedDressBean.CREATOR);
            this.seatDresses = source.createTypedArrayList(TypedSeatDressBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.seatNo);
            dest.writeParcelable(this.user, flags);
            dest.writeLong(this.count);
            dest.writeByte((byte)(this.isBoss ? 1 : 0));
            dest.writeByte((byte)(this.isLock ? 1 : 0));
            // Packs the nullable Boolean into one byte: 0 for false, 1 for true, 2 for null.
            // Without the third value a null state would come back as false.
            dest.writeByte((byte) (this.isMicOff == null ? 2 : (this.isMicOff ? 1 : 0)));
            dest.writeByte((byte) (this.isMicBan == null ? 2 : (this.isMicBan ? 1 : 0)));
            // A presence byte goes first because unboxing a null giftId for writeLong would throw
            // a NullPointerException.
            if(this.giftId == null){
                dest.writeByte((byte)(0));
            } else {
                dest.writeByte((byte)(1));
                dest.writeLong(this.giftId);
            }
            // Written last and in this order, matching the two createTypedArrayList calls in the
            // Parcel constructor.
            dest.writeTypedList(this.dresses);
            dest.writeTypedList(this.seatDresses);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SeatBean> CREATOR = new Creator<SeatBean>() {
            public SeatBean createFromParcel(Parcel source) {
                return new SeatBean(source);
            }

            public SeatBean[] newArray(int size) {
                return new SeatBean[size];
            }
        };
    }
}
