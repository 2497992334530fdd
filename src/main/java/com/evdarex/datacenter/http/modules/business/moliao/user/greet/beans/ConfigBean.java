/*
 * Holds the greet configuration returned by the config call: three verification flags, an unread
 * greet count, a video refusal count, a call notify switch and an operation interval. Each is
 * exposed through a plain getter and setter with no logic of its own.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

public class ConfigBean {

    /**
     * 是否真人认证
     */
    private boolean isRealPerson;


    /**
     * 是否已认证
     */
    private boolean isCertified;


    /**
     * 是否是提现认证
     */
    private boolean isWithdraw;


    /**
     * 未读打招信息
     */
    private int unreadMessageCount;


    /**
     * 视频拒绝次数
     */
    private int videoRefuseCount;

    /**
     * 来电铃声开关
     */
    private Boolean callNotifySwitch;

    /**
     * 打招呼运营配置间隔
     */
    private long operationInterval;

    /**
     * Getter of <code>isRealPerson</code>.
     */
    public boolean isRealPerson() {
        // The boolean getters keep the field's is prefix, so isRealPerson, isCertified and
        // isWithdraw pair with setters that drop it, such as setRealPerson.
        return isRealPerson;
    }

    /**
     * Setter of <code>isRealPerson</code>.
     */
    public void setRealPerson(boolean realPerson) {
        isRealPerson = realPerson;
    }

    /**
     * Getter of <code>isCertified</code>.
     */
    public boolean isCertified() {
        return isCertified;
    }

    /**
     * Setter of <code>isCertified</code>.
     */
    public void setCertified(boolean certified) {
        isCertified = certified;
    }

    /**
     * Getter of <code>isWithdraw</code>.
     */
    public boolean isWithdraw() {
        return isWithdraw;
    }

    /**
     * Setter of <code>isWithdraw</code>.
     */
    public void setWithdraw(boolean withdraw) {
        isWithdraw = withdraw;
    }

    /**
     * Getter of <code>unreadMessageCount</code>.
     */
    public int getUnreadMessageCount() {
        // Primitive int and boolean fields default to 0 or false when never set, so a zero count
        // cannot be told apart from a missing value.
        return unreadMessageCount;
    }

    /**
     * Setter of <code>unreadMessageCount</code>.
     */
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    /**
     * Getter of <code>videoRefuseCount</code>.
     */
    public int getVideoRefuseCount() {
        return videoRefuseCount;
    }

    /**
     * Setter of <code>videoRefuseCount</code>.
     */
    public void setVideoRefuseCount(int videoRefuseCount) {
        this.videoRefuseCount = videoRefuseCount;
    }

    /**
     * Getter of <code>callNotifySwitch</code>.
     */
    public Boolean getCallNotifySwitch() {
        // This is the only boxed field, so it can be null when never set, and unboxing it into a
        // boolean without a null check throws NullPointerException.
        return callNotifySwitch;
    }

    /**
     * Setter of <code>callNotifySwitch</code>.
     */
    public void setCallNotifySwitch(Boolean callNotifySwitch) {
        this.callNotifySwitch = callNotifySwitch;
    }

    /**
     * Getter of <code>operationInterval</code>.
     */
    public long getOperationInterval() {
        // Like the counts, the interval reads 0 when never set; its unit is not stated here.
        return operationInterval;
    }

    /**
     * Setter of <code>operationInterval</code>.
     */
    public void setOperationInterval(long operationInterval) {
        this.operationInterval = operationInterval;
    }
}
