/*
 * Holds the client configuration returned by Api.getConfig: display strings and URLs, two button
 * flags, an intimacy ratio, a list of contact entries and a ShortcutBean. Every field has a plain
 * setter and getter with no checks. Object fields stay null, and numbers and flags stay at zero or
 * false, until set. Contacts are ContactBean pairs of a type code and a string value.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common.beans;

import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ShortcutBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigBean {

    /**
     * This is a plain int with no range check; an unset config reads as 0.
     */
    private int checkBoxVersion;
    private String luckyGiftDesc;
    /**
     * Both button flags stay false until their setters run.
     */
    private boolean showUserTaskBtn;
    private boolean showRedPacketBtn;
    private String defaultMaleHead;
    private String defaultFemaleHead;
    private String withdrawUrl;
    /**
     * Stored as a double and neither rounded nor bounded here. Unset, it reads 0.0, so any caller
     * that multiplies by it gets 0.
     */
    private double intimacyRatio;
    private String inviteImgUrl;
    private String platformCode;
    private String customerService;
    private String mqttTopic;
    /**
     * This may be null until setContacts runs, so callers iterating it must check first.
     */
    private ContactBean[] contacts;
    private String userRatingIntroUrl;
    private String fileServerUrl ;
    private String splashUrl ;
    /**
     * ShortcutBean comes from the base config beans package and is held by reference, not copied.
     */
    private ShortcutBean shortcut;
    private String bindAlipayUrl;

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setShortcut(ShortcutBean shortcut) {
        this.shortcut = shortcut;
    }

    public ShortcutBean getShortcut() {
        return shortcut;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setCustomerService(String customerService) {
        this.customerService = customerService;
    }

    public String getCustomerService() {
        return customerService;
    }

    public void setMqttTopic(String mqttTopic) {
        this.mqttTopic = mqttTopic;
    }

    public String getMqttTopic() {
        return mqttTopic;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getContacts.
     */
    public void setContacts(ContactBean[] contacts) {
        this.contacts = contacts;
    }

    public ContactBean[] getContacts() {
        return contacts;
    }

    public void setLuckyGiftDesc(String luckyGiftDesc) {
        this.luckyGiftDesc = luckyGiftDesc;
    }

    public String getLuckyGiftDesc() {
        return luckyGiftDesc;
    }

    public void setShowUserTaskBtn(boolean showUserTaskBtn) {
        this.showUserTaskBtn = showUserTaskBtn;
    }

    public boolean getShowUserTaskBtn() {
        return showUserTaskBtn;
    }

    public void setShowRedPacketBtn(boolean showRedPacketBtn) {
        this.showRedPacketBtn = showRedPacketBtn;
    }

    public boolean getShowRedPacketBtn() {
        return showRedPacketBtn;
    }

    public void setCheckBoxVersion(int checkBoxVersion) {
        this.checkBoxVersion = checkBoxVersion;
    }

    public int getCheckBoxVersion() {
        return checkBoxVersion;
    }

    public String getDefaultMaleHead() {
        return defaultMaleHead;
    }

    public void setDefaultMaleHead(String defaultMaleHead) {
        this.defaultMaleHead = defaultMaleHead;
    }

    public String getDefaultFemaleHead() {
        return defaultFemaleHead;
    }

    public void setDefaultFemaleHead(String defaultFemaleHead) {
        this.defaultFemaleHead = defaultFemaleHead;
    }

    public void setWithdrawUrl(String withdrawUrl) {
        this.withdrawUrl = withdrawUrl;
    }

    public String getWithdrawUrl() {
        return withdrawUrl;
    }

    public void setBindAlipayUrl(String bindAlipayUrl) {
        this.bindAlipayUrl = bindAlipayUrl;
    }

    public String getBindAlipayUrl() {
        return bindAlipayUrl;
    }

    /**
     * No validation is done, so NaN or negative values are kept as given.
     */
    public void setIntimacyRatio(double intimacyRatio) {
        this.intimacyRatio = intimacyRatio;
    }

    public double getIntimacyRatio() {
        return intimacyRatio;
    }

    public void setInviteImgUrl(String inviteImgUrl) {
        this.inviteImgUrl = inviteImgUrl;
    }

    public String getInviteImgUrl() {
        return inviteImgUrl;
    }


    public String getUserRatingIntroUrl() {
        return userRatingIntroUrl;
    }

    public void setUserRatingIntroUrl(String userRatingIntroUrl) {
        this.userRatingIntroUrl = userRatingIntroUrl;
    }

    /**
     * One contact entry, in which type says which channel the value belongs to, using the TYPE_*
     * codes 0 to 4.
     */
    public static class ContactBean {
        /**
         * 联系方式
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        /**
         * 手机
         */
        public final static int TYPE_PHONE = 0;
        /**
         * 邮箱
         */
        public final static int TYPE_MAIL = 1;
        /**
         * QQ
         */
        public final static int TYPE_QQ = 2;
        /**
         * 微信
         */
        public final static int TYPE_WE_CHAT = 3;
        /**
         * 公众号
         */
        public final static int TYPE_OFFICIAL_ACCOUNT = 4;

        /**
         * This defaults to 0, which equals TYPE_PHONE, so an entry whose type was never set reads
         * as a phone contact.
         */
        private int type;
        /**
         * Kept as a plain String for every type, with no format check against type.
         */
        private String value;

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
