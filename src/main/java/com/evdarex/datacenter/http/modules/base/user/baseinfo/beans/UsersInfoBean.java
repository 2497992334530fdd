/*
 * Describes the user lookup response as an array of per-user entries, each with a result code and
 * profile fields. toUser copies an entry into a TUser for the local store. Api.userInfo calls it
 * only for entries whose code is CODE_SUCCESS. All members are plain setters and getters with no
 * checks.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UsersInfoBean {
    private UserInfoBean[] users;

    public void setUsers(UserInfoBean[] users) {
        this.users = users;
    }

    public UserInfoBean[] getUsers() {
        return users;
    }

    public static class UserInfoBean {
        @IntDef({
                CODE_SUCCESS,
                CODE_NOT_FOUND
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Code {
        }

        public static final int CODE_SUCCESS = 0; //成功
        public static final int CODE_NOT_FOUND = 1; //用户未找到

        private long userId;
        /**
         * Holds one of the Code constants. If it is never set it stays 0, which equals
         * CODE_SUCCESS.
         */
        private int code;
        private String nickName;
        private String chatNo;
        private String portrait;
        private int gender;
        private String sign;
        private String region;
        private String remark;
        private int level;
        /**
         * birthday, star and isShowMyLevel are boxed, so unlike the primitive fields they can hold
         * null, and toUser passes that null on to TUser.
         */
        private Long birthday;        //生日
        private String job;
        private Integer star;         //星座
        /**
         * The primitive boolean flags default to false when never set.
         */
        private boolean isCertified;   //是否认证
        private boolean isCharged;     //是否付费
        private boolean isRealPerson; //是否真人
        private Boolean isShowMyLevel;


        private int charmLvl;
        private int vip;

        /**
         * This getter and setter drop the "is" prefix of isShowMyLevel, while the other flags keep
         * it, as in getIsCertified.
         */
        public Boolean getShowMyLevel() {
            return isShowMyLevel;
        }

        public void setShowMyLevel(Boolean showMyLevel) {
            isShowMyLevel = showMyLevel;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setCode(@Code int code) {
            this.code = code;
        }

        @Code
        public int getCode() {
            return code;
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

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getCharmLvl() {
            return charmLvl;
        }

        public void setCharmLvl(int charmLvl) {
            this.charmLvl = charmLvl;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getVip() {
            return vip;
        }

        public void setBirthday(Long birthday) {
            this.birthday = birthday;
        }

        public Long getBirthday() {
            return birthday;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public String getJob() {
            return job;
        }

        public void setStar(Integer star) {
            this.star = star;
        }

        public Integer getStar() {
            return star;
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
         * Arguments are passed by position, in an order that differs from the field declarations:
         * birthday, job and star come before remark and level, and charmLvl and vip follow level.
         * Every field except code is copied. If the TUser constructor parameters change, this list
         * must be reordered to match, because neighbours of the same type, such as the String
         * fields, would swap without any error.
         */
        public TUser toUser() {
            return new TUser(
                    userId,
                    nickName,
                    chatNo,
                    portrait,
                    gender,
                    sign,
                    region,
                    birthday,
                    job,
                    star,
                    remark,
                    level,
                    charmLvl,
                    vip,
                    isCertified,
                    isCharged,
                    isRealPerson,
                    isShowMyLevel
            );
        }
    }
}
