/*
 * Mutable holder for the state of a single voice call, filled through setters and read back
 * through getters. No method checks, converts or derives anything, so each getter returns exactly
 * what the matching setter last stored, or the field default (0, false or null) if it was never
 * set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

public class MoLiaoCallVoiceRoomDetailBean {
    /**
     * 通话 id
     */
    private long callId;
    /**
     * 角色
     */
    private int role;
    /**
     * 用户 id
     */
    private long userId;
    /**
     * 呼叫来源
     */
    private int from;
    /**
     * 是否开启静音
     */
    private boolean isQuietOn;
    /**
     * 该房间外放是否开启
     */
    private boolean isSpeakerOn;
    /**
     * 另一方是否已加入
     */
    private boolean isOtherJoined;
    /**
     * 语音
     */
    private AgreeBean.VoiceBean voice;
    /**
     * 通话计时开始时间
     */
    private Long countStartTime;

    /**
     * The id is a primitive long, so a bean that was never given an id reports 0 rather than null.
     */
    public void setCallId(long callId) {
        this.callId = callId;
    }

    public long getCallId() {
        return callId;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    /**
     * Stores the caller's AgreeBean.VoiceBean reference as is, so later changes to that object are
     * visible through getVoice().
     */
    public void setVoice(AgreeBean.VoiceBean voice) {
        this.voice = voice;
    }

    public AgreeBean.VoiceBean getVoice() {
        return voice;
    }

    /**
     * Boxed Long rather than long, so the value stays null until set, which lets readers tell an
     * unset start time apart from zero.
     */
    public void setCountStartTime(Long countStartTime) {
        this.countStartTime = countStartTime;
    }

    public Long getCountStartTime() {
        return countStartTime;
    }

    /**
     * The accessors use get/set with an "Is" prefix, so JavaBeans introspection sees properties
     * named isQuietOn, isSpeakerOn and isOtherJoined rather than quietOn and so on.
     */
    public void setIsQuietOn(boolean isQuietOn) {
        this.isQuietOn = isQuietOn;
    }

    public boolean getIsQuietOn() {
        return isQuietOn;
    }

    public void setIsSpeakerOn(boolean isSpeakerOn) {
        this.isSpeakerOn = isSpeakerOn;
    }

    public boolean getIsSpeakerOn() {
        return isSpeakerOn;
    }

    public void setIsOtherJoined(boolean isOtherJoined) {
        this.isOtherJoined = isOtherJoined;
    }

    public boolean getIsOtherJoined() {
        return isOtherJoined;
    }
}
