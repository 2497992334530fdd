/*
 * Holds a user's profile and account state as plain get/set properties, and copies the profile
 * part into a TUser through toTUser. Each field is set on its own through its setter, and nothing
 * is checked or derived along the way. The account, phone, password and binding flags and
 * canModifyAccount stay in this bean only, because toTUser does not pass them on.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserInfoBean {
    private long userId;
    private String nickName;
    private String chatNo;
    private String portrait;
    private int gender;
    private String sign;
    private String region;
    private String account;
    private String phone;
    /**
     * True when the account has a password; primitive booleans default to false, so an unset flag
     * reads as false.
     */
    private boolean setPassword;
    private boolean bindWechat;
    private boolean bindQQ;
    private boolean bindWebo;
    private boolean canModifyAccount;
    /**
     * Boxed so that a missing birthday stays null instead of 0; toTUser passes it on as it is.
     */
    private Long birthday;
    private String job;
    /**
     * Boxed like birthday, so an absent value is null rather than 0.
     */
    private Integer star;
    private boolean isCertified;
    private boolean isCharged;
    private int level;
    private int charmLvl;
    private int vip;
    private boolean isRealPerson;
    /**
     * The only boxed flag: it can be null, unlike the primitive flags above, which default to
     * false.
     */
    private Boolean isShowMyLevel;

    /**
     * Unlike getIsCertified and the other is-flags, this pair drops the is prefix, so bean-style
     * tools see a property named showMyLevel; it returns null when it was never set.
     */
    public Boolean getShowMyLevel() {
        return isShowMyLevel;
    }

    public void setShowMyLevel(Boolean showMyLevel) {
        isShowMyLevel = showMyLevel;
    }

    public void setUserId(long userId){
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

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setSetPassword(boolean setPassword) {
        this.setPassword = setPassword;
    }

    public boolean getSetPassword() {
        return setPassword;
    }

    public void setBindWechat(boolean bindWechat) {
        this.bindWechat = bindWechat;
    }

    public boolean getBindWechat() {
        return bindWechat;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    public boolean getBindQQ() {
        return bindQQ;
    }

    public void setBindWebo(boolean bindWebo) {
        this.bindWebo = bindWebo;
    }

    public boolean getBindWebo() {
        return bindWebo;
    }

    public void setCanModifyAccount(boolean canModifyAccount) {
        this.canModifyAccount = canModifyAccount;
    }

    public boolean getCanModifyAccount() {
        return canModifyAccount;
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

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getVip() {
        return vip;
    }

    public void setIsRealPerson(boolean isRealPerson) {
        this.isRealPerson = isRealPerson;
    }

    public boolean getIsRealPerson() {
        return isRealPerson;
    }

    /**
     * Builds a TUser from 18 positional arguments. The order must match the TUser constructor
     * exactly, because several neighbours share a type: the three trailing primitive booleans, and
     * the level, charmLvl and vip ints. The eleventh argument, between star and level, is always
     * null. isShowMyLevel is passed boxed, so a null value reaches TUser unchanged.
     */
    public TUser toTUser() {
        return new TUser(userId,nickName,chatNo,portrait,gender,sign,region,birthday,job,star,null,level,charmLvl,vip,isCertified,isCharged,isRealPerson,isShowMyLevel);
    }
}
