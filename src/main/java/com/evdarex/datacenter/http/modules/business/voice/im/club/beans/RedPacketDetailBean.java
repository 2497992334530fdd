/*
 * Carries detail values for one record: gift id, gift count, a separate count, send time, reward
 * and description, each with a plain getter and setter.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class RedPacketDetailBean {
    private long giftId;
    private int giftNum;
    private int num;
    /**
     * sendTime is held as a String, so any formatting must happen before setSendTime is called.
     */
    private String sendTime;
    /**
     * reward is a double here, while the group beans store reward as a long.
     */
    private double reward;
    private String desc;

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public double getReward() {
        return reward;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
