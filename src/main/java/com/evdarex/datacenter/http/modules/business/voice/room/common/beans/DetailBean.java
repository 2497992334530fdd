/*
 * Holds one voice room's detail as a single object: the room settings, the owner, seats, the
 * wealths list, PK state, per-user flags, the mqtt and agora connection fields, a notice string,
 * ponds, a mode and a game. Each part is a nested static class whose setters store the given
 * reference or value and whose getters return it unchanged, with no validation or copying.
 * SeatBean is the only nested class here that implements Parcelable, so a seat can travel in a
 * Parcel on its own. The int constants are paired with SOURCE-retained IntDef annotations, which
 * lint checks and nothing enforces at run time.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

public class DetailBean {

    /**
     * With SOURCE retention this annotation is dropped from the compiled class, so it only lets
     * lint flag ints other than MODE_NORMAL or MODE_GAME where it is applied. It has no effect at
     * run time.
     */
    @IntDef({MODE_NORMAL, MODE_GAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final int MODE_NORMAL = 0;//常规模式
    public static final int MODE_GAME = 1;//游戏模式

    /**
     * Lint-only set of game ids. GameBean.id is a plain int with no annotation, so lint does not
     * check it against these values.
     */
    @IntDef({GAME_ID_SING, GAME_ID_GUESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameID {
    }


    public static final int GAME_ID_SING = 1;//游戏模式——K歌
    public static final int GAME_ID_GUESS = 2;//游戏模式——你画我猜


    /**
     * room : {}
     * owner : {}
     * seats : [{}]
     * wealths : [{}]
     * pk : {}
     * my : {}
     * mqtt : {}
     */

    private RoomBean room;
    private TUser owner;
    /**
     * Kept in the order given. SeatBean.compareTo orders by seatNo, so sorting the array with it
     * puts seat 0 before seat 1 whatever order the seats arrived in.
     */
    private SeatBean[] seats;
    private TUser[] wealths;
    private PKBean pk;
    private MyBean my;
    private MQTTBean mqtt;
    private AgoraBean agora;
    private String sysNotice;
    /**
     * PondBean compares by value, so two pond arrays can be compared element by element with
     * Arrays.equals.
     */
    private PondBean[] ponds;
    /**
     * Defaults to 0 when never set, which equals MODE_NORMAL.
     */
    private int mode;
    /**
     * Null until setGame is called, so check it before calling getId.
     */
    private GameBean game;

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setSeats(SeatBean[] seats) {
        this.seats = seats;
    }

    public SeatBean[] getSeats() {
        return seats;
    }

    public void setWealths(TUser[] wealths) {
        this.wealths = wealths;
    }

    public TUser[] getWealths() {
        return wealths;
    }

    public void setPk(PKBean pk) {
        this.pk = pk;
    }

    public PKBean getPk() {
        return pk;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public MyBean getMy() {
        return my;
    }

    public void setMqtt(MQTTBean mqtt) {
        this.mqtt = mqtt;
    }

    public MQTTBean getMqtt() {
        return mqtt;
    }

    public void setAgora(AgoraBean agora) {
        this.agora = agora;
    }

    public AgoraBean getAgora() {
        return agora;
    }

    public void setSysNotice(String sysNotice) {
        this.sysNotice = sysNotice;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public void setPonds(PondBean[] ponds) {
        this.ponds = ponds;
    }

    public PondBean[] getPonds() {
        return ponds;
    }

    /**
     * Stores any int. Nothing checks the value against MODE_NORMAL or MODE_GAME.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public GameBean getGame() {
        return game;
    }

    /**
     * Room settings and counters. Every setter stores its argument as given, and primitive fields
     * read 0 or false until they are set.
     */
    public static class RoomBean {

        /**
         * Only setType and getType carry this annotation, so lint checks room types at those two
         * points and nowhere else.
         */
        @IntDef({ROOM_TYPE_WO, ROOM_TYPE_TING, ROOM_TYPE_BROADCASTER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface RoomType {
        }

        public static final int ROOM_TYPE_WO = 0;
        public static final int ROOM_TYPE_TING = 1;
        public static final int ROOM_TYPE_BROADCASTER = 2;

        @IntDef({BROADCASTER_APPLY_TYPE_FREE, BROADCASTER_APPLY_TYPE_ORDER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface BroadcasterApplyType {
        }

        public static final int BROADCASTER_APPLY_TYPE_FREE = 0;
        public static final int BROADCASTER_APPLY_TYPE_ORDER = 1;

        /**
         * id : 0
         * name :
         * topic :
         * desc :
         * notice :
         * cover :
         * bgImg :
         * micUseType : 0
         * isOpen : false
         * hasPassword : false
         * onlineNum : 0
         * hot : 0
         * endTime : 0
         * isCounterOpen : false
         * timerEndTime : 0
         * isScreenOpen : false
         * isMicBan : false
         * luckyNo :
         * type : 0
         * seat : 0
         */

        private long id;
        private String name;
        private String topic;
        private String desc;
        private String notice;
        private String cover;
        private String bgImg;
        private int micUseType;
        private boolean isOpen;
        private boolean hasPassword;
        private int onlineNum;
        private long hot;
        /**
         * Boxed Long, unlike timerEndTime, so it stays null when never set. getEndTime can
         * therefore return null, and unboxing that into a long throws NullPointerException.
         */
        private Long endTime;
        private boolean isCounterOpen;
        private long timerEndTime;
        private boolean isScreenOpen;
        private boolean isMicBan;
        private String luckyNo;
        /**
         * Defaults to 0, which equals ROOM_TYPE_WO. setType's annotation is lint-only, so any int
         * is stored.
         */
        private int type;
        private int seat;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getTopic() {
            return topic;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getNotice() {
            return notice;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getBgImg() {
            return bgImg;
        }

        public void setMicUseType(int micUseType) {
            this.micUseType = micUseType;
        }

        public int getMicUseType() {
            return micUseType;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen() {
            return isOpen;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        public boolean getHasPassword() {
            return hasPassword;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }

        public long getHot() {
            return hot;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public Long getEndTime() {
            return endTime;
        }

        public void setIsCounterOpen(boolean isCounterOpen) {
            this.isCounterOpen = isCounterOpen;
        }

        public boolean getIsCounterOpen() {
            return isCounterOpen;
        }

        public void setTimerEndTime(long timerEndTime) {
            this.timerEndTime = timerEndTime;
        }

        public long getTimerEndTime() {
            return timerEndTime;
        }

        public void setIsScreenOpen(boolean isScreenOpen) {
            this.isScreenOpen = isScreenOpen;
        }

        public boolean getIsScreenOpen() {
            return isScreenOpen;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public void setLuckyNo(String luckyNo) {
            this.luckyNo = luckyNo;
        }

        public String getLuckyNo() {
            return luckyNo;
        }

        public void setType(@RoomType int type) {
            this.type = type;
        }

        @RoomType
        public int getType() {
            return type;
        }

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getSeat() {
            return seat;
        }
    }

    /**
     * One seat's state. compareTo sorts seats by number, and the Parcel constructor together with
     * writeToParcel turn a seat into bytes and back, field for field.
     */
    public static class SeatBean implements Comparable<SeatBean>, Parcelable {

        /**
         * seatNo : 0
         * user : {}
         * count : 0
         * isBoss : false
         * isLock : false
         * isMicOff : false
         * isMicBan : false
         * giftId : 0
         * dresses : [{}]
         * seatDresses: [{}]
         */

        private int seatNo;
        private TUser user;
        private long count;
        private boolean isBoss;
        private boolean isLock;
        /**
         * isMicOff and isMicBan are Boolean, so each has a third, null state besides true and
         * false. The parcel format keeps that state as byte 2.
         */
        private Boolean isMicOff;
        private Boolean isMicBan;
        /**
         * Nullable. The parcel format writes a presence byte before it so that a null survives a
         * round trip.
         */
        private Long giftId;
        private DressBaseInfo[] dresses;
        private SeatDressBaseInfo[] seatDresses;

        /**
         * The Parcelable contract needs this field. createFromParcel delegates to the private
         * Parcel constructor, and newArray gives readers such as createTypedArray an array of the
         * requested size.
         */
        public static final Creator<SeatBean> CREATOR = new Creator<SeatBean>() {
            @Override
            public SeatBean createFromParcel(Parcel source) {
                return new SeatBean(source);
            }

            @Override
            public SeatBean[] newArray(int size) {
                return new SeatBean[size];
            }
        };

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

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return dresses;
        }

        public void setSeatDresses(SeatDressBaseInfo[] seatDresses) {
            this.seatDresses = seatDresses;
        }

        public SeatDressBaseInfo[] getSeatDresses() {
            return seatDresses;
        }

        @Override
        public int compareTo(SeatBean o) {
            // Returns the difference of the two seat numbers. For example, seat 2 against seat 5
            // gives -3, so seat 2 sorts first, and equal numbers give 0.
            return seatNo - o.seatNo;
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcel holds no file descriptors.
            return 0;
        }

        /**
         * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
         * Adding, removing or moving a write without the matching read shifts and corrupts every
         * field after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.seatNo);
            dest.writeParcelable(this.user, flags);
            dest.writeLong(this.count);
            // Each primitive boolean takes one byte, 1 for true and 0 for false. The reader treats
            // only 1 as true.
            dest.writeByte(this.isBoss ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
            // Three states fit in one byte: null writes 2, true writes 1 and false writes 0. For
            // example, a null isMicOff writes 2 and reads back as null.
            dest.writeByte(this.isMicOff == null ? (byte) 2 : isMicOff ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isMicBan == null ? (byte) 2 : isMicBan ? (byte) 1 : (byte) 0);
            // A flag byte comes first. 0 means null and no long follows; 1 means a long follows.
            // For example, giftId 7 writes 1 and then 7.
            if (this.giftId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.giftId);
            }
            // writeTypedArray writes a null array as length -1, and createTypedArray reads that
            // back as null. Both arrays are rebuilt with their element CREATORs, in the same
            // order.
            dest.writeTypedArray(this.dresses, flags);
            dest.writeTypedArray(this.seatDresses, flags);
        }

        /**
         * Declaring the Parcel constructor removes the implicit default constructor, so this
         * public no-argument one is declared explicitly.
         */
        public SeatBean() {
        }

        /**
         * Private, so seats are built from a Parcel only through CREATOR. Each read must match the
         * order used in writeToParcel.
         */
        private SeatBean(Parcel in) {
            this.seatNo = in.readInt();
            // Passes TUser's class loader so the class of the nested Parcelable can be resolved
            // when the parcel is read.
            this.user = in.readParcelable(TUser.class.getClassLoader());
            this.count = in.readLong();
            this.isBoss = in.readByte() == 1;
            this.isLock = in.readByte() == 1;

            byte isMicOffByte = in.readByte();
            // 2 maps back to null, 1 to true, and any other byte to false.
            this.isMicOff = isMicOffByte == 2 ? null : isMicOffByte == 1;

            byte isMicBanByte = in.readByte();
            this.isMicBan = isMicBanByte == 2 ? null : isMicBanByte == 1;

            // Reads the long only when the flag byte is 1. Otherwise giftId keeps its default of
            // null.
            if (in.readByte() == 1) {
                this.giftId = in.readLong();
            }
            this.dresses = in.createTypedArray(DressBaseInfo.CREATOR);
            this.seatDresses = in.createTypedArray(SeatDressBaseInfo.CREATOR);
        }
    }

    /**
     * A level paired with a count, with equality and hashing based on both values.
     */
    public static class PondBean {
        /**
         * level : 0
         * num : 0
         */

        private int level;
        private int num;

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        /**
         * Two pond beans are equal only when their exact classes match and both level and num
         * match. A subclass instance is therefore never equal to a plain PondBean.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PondBean pondBean = (PondBean) o;
            return level == pondBean.level &&
                    num == pondBean.num;
        }

        /**
         * Hashes the same two fields that equals compares, so equal beans always hash the same.
         * For example, level 1 with num 3 gives the same hash in every instance.
         */
        @Override
        public int hashCode() {
            return Objects.hash(level, num);
        }
    }

    /**
     * PK state: a phase, punish text, start and end times, an optional result, and the red and
     * blue totals.
     */
    public static class PKBean {

        @IntDef({PK_PHASE_IDLE, PK_PHASE_READY, PK_PHASE_PK, PK_PHASE_PUNISHMENT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface PKPhase {
        }

        /**
         * Phases are numbered 0 to 3. IDLE is 0, which phase also holds when it is never set.
         */
        public static final int PK_PHASE_IDLE = 0;
        //准备开始阶段
        public static final int PK_PHASE_READY = 1;
        //打分中阶段
        public static final int PK_PHASE_PK = 2;
        //惩罚阶段
        public static final int PK_PHASE_PUNISHMENT = 3;

        @IntDef({PK_RESULT_BLUE_WIN, PK_RESULT_DRAW, PK_RESULT_RED_WIN})
        @Retention(RetentionPolicy.SOURCE)
        public @interface PkResult {
        }

        /**
         * The sign of the result carries the outcome: 1 for blue, -1 for red and 0 for a draw.
         */
        public static final int PK_RESULT_BLUE_WIN = 1;
        public static final int PK_RESULT_DRAW = 0;
        public static final int PK_RESULT_RED_WIN = -1;

        /**
         * phase : 0
         * punish :
         * startTime : 0
         * endTime : 0
         * result : 0
         * redNum : 0
         * blueNum : 0
         */

        private int phase;
        private String punish;
        private long startTime;
        private long endTime;
        /**
         * Boxed Integer, so result stays null when it is never set. getResult returns it as is,
         * and unboxing a null throws NullPointerException.
         */
        private Integer result;
        private long redNum;
        private long blueNum;

        public void setPhase(int phase) {
            this.phase = phase;
        }

        @PKPhase
        public int getPhase() {
            return phase;
        }

        public void setPunish(String punish) {
            this.punish = punish;
        }

        public String getPunish() {
            return punish;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        @PkResult
        public Integer getResult() {
            return result;
        }

        public void setRedNum(long redNum) {
            this.redNum = redNum;
        }

        public long getRedNum() {
            return redNum;
        }

        public void setBlueNum(long blueNum) {
            this.blueNum = blueNum;
        }

        public long getBlueNum() {
            return blueNum;
        }
    }

    /**
     * Per-user flags and role, with the role constants numbered 0 to 2.
     */
    public static class MyBean {

        @IntDef({ROLE_TYPE_OWNER, ROLE_TYPE_MANAGER, ROLE_TYPE_MEMBER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface RoleType {
        }

        public static final int ROLE_TYPE_OWNER = 0;//房主
        public static final int ROLE_TYPE_MANAGER = 1;//管理员
        public static final int ROLE_TYPE_MEMBER = 2;//普通用户

        /**
         * isBlack : false
         * role : 0
         * isCollect : false
         * isChatBan : false
         */

        private boolean isBlack;
        /**
         * Defaults to 0, which equals ROLE_TYPE_OWNER, when never set. setRole stores any int, and
         * only getRole carries the RoleType annotation.
         */
        private int role;
        private boolean isCollect;
        private boolean isChatBan;

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setRole(int role) {
            this.role = role;
        }

        @RoleType
        public int getRole() {
            return role;
        }

        public void setIsCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }

        public boolean getIsCollect() {
            return isCollect;
        }

        public void setIsChatBan(boolean isChatBan) {
            this.isChatBan = isChatBan;
        }

        public boolean getIsChatBan() {
            return isChatBan;
        }
    }

    /**
     * All connection fields are strings, port included, so any numeric use of port needs parsing
     * by the caller. expireTime reads 0 until it is set.
     */
    public static class MQTTBean {
        /**
         * serverUrl: ""
         * port: ""
         * username: ""
         * clientId: ""
         * token: ""
         * expireTime: 0
         */

        private String serverUrl;
        private String port;
        private String username;
        private String clientId;
        private String token;
        private long expireTime;

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    /**
     * A token and a channel string, both stored and returned as given.
     */
    public static class AgoraBean {
        /**
         * token: ""
         * channel: ""
         */

        private String token;
        private String channel;

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }

    /**
     * Holds only an int id, which reads 0 until set. That is neither GAME_ID_SING (1) nor
     * GAME_ID_GUESS (2), and no annotation limits the value.
     */
    public static class GameBean {
        /**
         * id: 1
         */

        private int id;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
