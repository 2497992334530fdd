/*
 * Mutable per-call state for a video room: the call id, role, user id, origin, video settings, an
 * optional start time for a count, and four flags. The flags start false and hold whatever was
 * last set; nothing here makes one flag depend on another or checks the order in which they are
 * set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.AgreeBean;

@SuppressWarnings("unused")
public class MoLiaoCallVideoRoomDetailBean {
    private long callId;
    private int role;
    private long userId;
    private int from;
    private AgreeBean.VideoBean video;
    /**
     * Boxed so null can mean the count has not started; getCountStartTime returns null until it is
     * set.
     */
    private Long countStartTime;
    private boolean isQuietOn;
    private boolean isFirstRemoteVideoDecoded;
    private boolean isOtherJoined;
    private boolean isFaceDetectReported;

    public MoLiaoCallVideoRoomDetailBean() {
    }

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

    public void setVideo(AgreeBean.VideoBean video) {
        this.video = video;
    }

    public AgreeBean.VideoBean getVideo() {
        return video;
    }

    public void setCountStartTime(Long countStartTime) {
        this.countStartTime = countStartTime;
    }

    public Long getCountStartTime() {
        return countStartTime;
    }

    public void setIsQuietOn(boolean isQuietOn) {
        this.isQuietOn = isQuietOn;
    }

    public boolean getIsQuietOn() {
        return isQuietOn;
    }

    public void setIsFirstRemoteVideoDecoded(boolean isFirstRemoteVideoDecoded) {
        this.isFirstRemoteVideoDecoded = isFirstRemoteVideoDecoded;
    }

    public boolean getIsFirstRemoteVideoDecoded() {
        return isFirstRemoteVideoDecoded;
    }

    public void setIsOtherJoined(boolean isOtherJoined) {
        this.isOtherJoined = isOtherJoined;
    }

    public boolean getIsOtherJoined() {
        return isOtherJoined;
    }

    /**
     * Unlike the other flags, this one uses isFaceDetectReported and setFaceDetectReported rather
     * than the getIs and setIs names, so callers must use these names.
     */
    public boolean isFaceDetectReported() {
        return isFaceDetectReported;
    }

    public void setFaceDetectReported(boolean faceDetectReported) {
        isFaceDetectReported = faceDetectReported;
    }
}
