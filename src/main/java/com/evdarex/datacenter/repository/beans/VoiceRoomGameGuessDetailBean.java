/*
 * Holds a snapshot of a round-based game: its state with that state's start and end times, seat
 * count, players, the current pen holder and answerer, topic, like information, mic flag and like
 * gift price. Every member is a plain setter or getter with no validation, so consistency between
 * the times, the seats and the player list is left to whoever fills the bean.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeInfoBean;

import java.util.List;

@Keep
public class VoiceRoomGameGuessDetailBean {

    /**
     * No state constants are declared here. A fresh instance holds 0 until setState runs.
     */
    private int state; // 当前游戏状态
    private long stateStartTime; // 当前状态开始时间
    private long stateEndTime; // 当前状态结束时间
    private int seats; // 游戏可容纳的总人数
    private List<DetailBean.PlayerBean> players; // 游戏玩家列表
    /**
     * Boxed Long so null can mean nobody holds the role. Unboxing a null into a long throws
     * NullPointerException.
     */
    private Long player; // 执笔者
    private long playEndTime; // 执笔内容呈现给围观者的结束时间
    /**
     * Nullable like player, so test for null before comparing it with a primitive user id.
     */
    private Long answerer; // 答题人
    private String topic; // 题目
    /**
     * A new bean holds topicId 0 and topic null until both are set.
     */
    private int topicId; // 题目ID
    private LikeInfoBean likeInfo; // 点赞相关信息
    private boolean isMicOn; // 上麦权限是否开启
    /**
     * Stored as a double with no rounding. It defaults to 0.0.
     */
    private double likeGiftPrice;//点赞的礼物价格

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setStateStartTime(long stateStartTime) {
        this.stateStartTime = stateStartTime;
    }

    public long getStateStartTime() {
        return stateStartTime;
    }

    public void setStateEndTime(long stateEndTime) {
        this.stateEndTime = stateEndTime;
    }

    public long getStateEndTime() {
        return stateEndTime;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getSeats() {
        return seats;
    }

    public void setPlayers(List<DetailBean.PlayerBean> players) {
        this.players = players;
    }

    public List<DetailBean.PlayerBean> getPlayers() {
        return players;
    }

    public void setPlayer(Long player) {
        this.player = player;
    }

    public Long getPlayer() {
        return player;
    }

    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public void setAnswerer(Long answerer) {
        this.answerer = answerer;
    }

    public Long getAnswerer() {
        return answerer;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setIsMicOn(boolean isMicOn) {
        this.isMicOn = isMicOn;
    }

    public boolean getIsMicOn() {
        return isMicOn;
    }

    public void setLikeInfo(LikeInfoBean likeInfo) {
        this.likeInfo = likeInfo;
    }

    public LikeInfoBean getLikeInfo() {
        return likeInfo;
    }

    public void setLikeGiftPrice(double likeGiftPrice) {
        this.likeGiftPrice = likeGiftPrice;
    }

    public double getLikeGiftPrice() {
        return likeGiftPrice;
    }
}
