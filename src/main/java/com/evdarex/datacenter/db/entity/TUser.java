/*
 * Holds one user's profile with getters and setters, and lets it pass between Android components
 * as a Parcelable. Values come in through newInstance with defaults, a field-by-field copy, the
 * full constructor, or the private Parcel constructor used by CREATOR. That Parcel constructor
 * must read fields in the same order writeToParcel writes them. getShowName, getAge and isVip
 * derive display values from the stored fields. equals and hashCode compare every field except
 * isShowMyLevel.
 */
package com.evdarex.datacenter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evdarex.datacenter.utils.TimeUtil;

import java.util.Objects;

public class TUser implements Parcelable {
    /**
     * Builds a user with only the id known: empty nickname, gender 2, zero level and charm, null
     * optional fields, and all flags false except isShowMyLevel, which is true.
     */
    public static TUser newInstance(long userId) {
        return new TUser(userId, "", null, null, 2, null, null, null, null, null, null, 0, 0, null, false, false, false, true);
    }

    public TUser() {

    }

    /**
     * 直接拷贝
     */
    public TUser(TUser u) {
        // Copies all eighteen fields by reference. The shared Strings and boxed numbers are
        // immutable, so the copy can change fields without affecting u. u must not be null.
        this.userId = u.userId;
        this.nickName = u.nickName;
        this.chatNo = u.chatNo;
        this.portrait = u.portrait;
        this.gender = u.gender;
        this.sign = u.sign;
        this.region = u.region;
        this.birthday = u.birthday;
        this.job = u.job;
        this.star = u.star;
        this.remark = u.remark;
        this.level = u.level;
        this.charmLvl = u.charmLvl;
        this.vip = u.vip;
        this.isCertified = u.isCertified;
        this.isCharged = u.isCharged;
        this.isRealPerson = u.isRealPerson;
        this.isShowMyLevel = u.isShowMyLevel;
    }

    /**
     * Sets every field from its argument, in declaration order.
     */
    public TUser(long userId, String nickName, String chatNo, String portrait, int gender, String sign, String region,
                 Long birthday, String job, Integer star, String remark, int level, int charmLvl, Integer vip,
                 boolean isCertified, boolean isCharged, boolean isRealPerson, Boolean isShowMyLevel) {
        this.userId = userId;
        this.nickName = nickName;
        this.chatNo = chatNo;
        this.portrait = portrait;
        this.gender = gender;
        this.sign = sign;
        this.region = region;
        this.birthday = birthday;
        this.job = job;
        this.star = star;
        this.remark = remark;
        this.level = level;
        this.charmLvl = charmLvl;
        this.vip = vip;
        this.isCertified = isCertified;
        this.isCharged = isCharged;
        this.isRealPerson = isRealPerson;
        this.isShowMyLevel = isShowMyLevel;
    }

    /**
     * 用户ID
     */
    private long userId;

    /**
     * 昵称
     */
    private String nickName;

    /**
     * 号码
     */
    private String chatNo;

    /**
     * 头像
     */
    private String portrait;

    /**
     * 性别
     */
    private int gender;

    /**
     * 签名
     */
    private String sign;

    /**
     * 地区
     */
    private String region;

    /**
     * 生日
     */
    private Long birthday;

    /**
     * 职业
     */
    private String job;

    /**
     * 星座
     */
    private Integer star;

    /**
     * 备注名
     */
    private String remark;

    /**
     * 等级
     */
    private int level;

    /**
     * 魅力值
     */
    private int charmLvl;

    /**
     * VIP
     */
    private Integer vip;

    /**
     * 是否已验证
     */
    private boolean isCertified;

    /**
     * 是否充值
     */
    private boolean isCharged;

    /**
     * 是否真人
     */
    private boolean isRealPerson;

    /**
     * Has no comment and no place in toString, equals or hashCode. It is carried only by the
     * constructors, the accessors and the parcel.
     */
    private boolean isShowMyLevel;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public String getChatNo() {
        return chatNo;
    }


    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }


    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
    }

    public Long getBirthday() {
        return this.birthday;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob() {
        return this.job;
    }

    public void setStar(Integer star) {
        this.star = star;
    }

    public Integer getStar() {
        return this.star;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setCharmLvl(int charmLvl) {
        this.charmLvl = charmLvl;
    }

    public int getCharmLvl() {
        return charmLvl;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getVip() {
        return vip;
    }

    public void setIsCertified(boolean isCertified) {
        this.isCertified = isCertified;
    }

    public boolean getIsCertified() {
        return isCertified;
    }

    public void setIsCharged(boolean isCharged) {
        this.isCharged = isCharged;
    }

    public boolean getIsCharged() {
        return isCharged;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    /**
     * The primitive field is boxed on return, so this never yields null.
     */
    public Boolean getIsShowMyLevel() {
        return this.isShowMyLevel;
    }


    public void setIsShowMyLevel(boolean isShowMyLevel) {
        this.isShowMyLevel = isShowMyLevel;
    }

    public String getShowName() {
        // Prefers the remark: remark "Boss" with nickname "Sam" shows "Boss". A null or empty
        // remark falls back to nickName, which may itself be null.
        return TextUtils.isEmpty(remark) ? nickName : remark;
    }

    public Integer getAge() {
        // A null birthday yields null instead of an age. Otherwise the stored Long is passed to
        // TimeUtil.getTimeAge and its result is boxed.
        return birthday != null ? TimeUtil.getTimeAge(birthday) : null;
    }

    public boolean isVip() {
        // Only a positive VIP value counts. vip 3 gives true, while null, 0 or a negative value
        // gives false.
        return vip != null && vip > 0;
    }

    @Override
    public String toString() {
        // Writes every field except isShowMyLevel, quoting each one except gender.
        return "TUser{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", chatNo='" + chatNo + '\'' +
                ", portrait='" + portrait + '\'' +
                ", gender=" + gender +
                ", sign='" + sign + '\'' +
                ", region='" + region + '\'' +
                ", birthday='" + birthday + '\'' +
                ", job='" + job + '\'' +
                ", star='" + star + '\'' +
                ", remark='" + remark + '\'' +
                ", level='" + level + '\'' +
                ", charmLvl='" + charmLvl + '\'' +
                ", vip='" + vip + '\'' +
                ", isCertified='" + isCertified + '\'' +
                ", isCharged='" + isCharged + '\'' +
                ", isRealPerson='" + isRealPerson + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // TUser.
        if (o == null || getClass() != o.getClass()) return false;
        TUser tUser = (TUser) o;
        return userId == tUser.userId &&
                gender == tUser.gender &&
                level == tUser.level &&
                charmLvl == tUser.charmLvl &&
                isCertified == tUser.isCertified &&
                isCharged == tUser.isCharged &&
                isRealPerson == tUser.isRealPerson &&
                Objects.equals(nickName, tUser.nickName) &&
                Objects.equals(chatNo, tUser.chatNo) &&
                Objects.equals(portrait, tUser.portrait) &&
                Objects.equals(sign, tUser.sign) &&
                Objects.equals(region, tUser.region) &&
                Objects.equals(birthday, tUser.birthday) &&
                Objects.equals(job, tUser.job) &&
                Objects.equals(star, tUser.star) &&
                Objects.equals(remark, tUser.remark) &&
                Objects.equals(vip, tUser.vip);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal users share a hash code.
        return Objects.hash(userId, nickName, chatNo, portrait, gender, sign, region, birthday, job, star, remark, level, charmLvl, vip, isCertified, isCharged, isRealPerson);
    }

    private TUser(Parcel in) {
        this.userId = in.readLong();
        this.nickName = in.readString();
        this.chatNo = in.readString();
        this.portrait = in.readString();
        this.gender = in.readInt();
        this.sign = in.readString();
        this.region = in.readString();
        // birthday and star go through readValue, so a null written by writeValue comes back as
        // null.
        this.birthday = (Long) in.readValue(Long.class.getClassLoader());
        this.job = in.readString();
        this.star = (Integer) in.readValue(Integer.class.getClassLoader());
        this.remark = in.readString();
        this.level = in.readInt();
        this.charmLvl = in.readInt();
        // vip is read as a plain int, with -1 standing for null as written in writeToParcel.
        this.vip = in.readInt();
        if (this.vip == -1) {
            this.vip = null;
        }
        // same order as writeToParcel
        this.isCertified = in.readByte() == 1;
        this.isCharged = in.readByte() == 1;
        this.isShowMyLevel = in.readByte() == 1;
        this.isRealPerson = in.readByte() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.chatNo);
        dest.writeString(this.portrait);
        dest.writeInt(this.gender);
        dest.writeString(this.sign);
        dest.writeString(this.region);
        dest.writeValue(this.birthday);
        dest.writeString(this.job);
        dest.writeValue(this.star);
        dest.writeString(this.remark);
        dest.writeInt(this.level);
        dest.writeInt(this.charmLvl);
        // -1 is the null marker that the Parcel constructor turns back into null.
        dest.writeInt(this.vip == null ? -1 : this.vip);
        // Each boolean goes as one byte, 1 for true. isShowMyLevel comes before isRealPerson both
        // here and in the reader, and the two orders must stay in step.
        dest.writeByte((byte) (isCertified ? 1 : 0));
        dest.writeByte((byte) (isCharged ? 1 : 0));
        dest.writeByte((byte) (isShowMyLevel ? 1 : 0));
        dest.writeByte((byte) (isRealPerson ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcelable requires this to recreate users. It delegates to the private Parcel constructor.
     */
    public static final Creator<TUser> CREATOR = new Creator<TUser>() {
        @Override
        public TUser createFromParcel(Parcel source) {
            return new TUser(source);
        }

        @Override
        public TUser[] newArray(int size) {
            return new TUser[size];
        }
    };
}
