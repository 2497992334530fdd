/*
 * Holds a snapshot of a singing game: state with start and end times, seats, players, the current
 * singer and result, round counters, song, mic flag, like information, recording submit state,
 * like gift price and a local recording path. Apart from the SubmitState annotation and its three
 * constants, every member is a plain setter or getter, so nothing here checks that round stays
 * within totalRound or that the times are ordered.
 */
package com.evdarex.datacenter.repository.beans;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Kept from shrinking so its fields and accessors keep their names.
 */
@Keep
public class VoiceRoomGameSingDetailBean {

    private int state; // 当前游戏状态
    private long stateStartTime; // 当前状态开始时间
    private long stateEndTime; // 当前状态结束时间
    private int seats; // 游戏可容纳的总人数
    private List<DetailBean.PlayerBean> players; // 游戏玩家列表
    /**
     * Boxed Long, so null can mean no current singer. Unboxing it into a long while null throws
     * NullPointerException.
     */
    private Long singer; // 演唱者
    /**
     * A Boolean gives three cases: null while there is no result yet, then true or false. Compare
     * it with Boolean.TRUE instead of unboxing.
     */
    private Boolean singSuccess; // 演唱是否成功
    /**
     * round and totalRound are both 0 in a new instance until set.
     */
    private int round; // 当前轮次
    private int totalRound; // 总轮次
    private DetailBean.SongBean song; // 点歌信息
    private boolean isMicOn; // 麦权限是否开启
    private LikeInfoBean likeInfo; // 点赞点灯相关信息
    /**
     * A new bean holds 0, which equals SUBMIT_STATE_IDLE. setSubmitState takes a plain int, so any
     * value is stored as given.
     */
    private int submitState;//录音提交状态
    private double likeGiftPrice;//点赞的礼物价格
    /**
     * Null until set. The bean stores only the path string and never opens or checks the file.
     */
    private String audioRecordingFilePath;//录音文件路径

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

    public void setSinger(Long singer) {
        this.singer = singer;
    }

    public Long getSinger() {
        return singer;
    }

    public void setSingSuccess(Boolean singSuccess) {
        this.singSuccess = singSuccess;
    }

    public Boolean getSingSuccess() {
        return singSuccess;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getRound() {
        return round;
    }

    public void setTotalRound(int totalRound) {
        this.totalRound = totalRound;
    }

    public int getTotalRound() {
        return totalRound;
    }

    public void setSong(DetailBean.SongBean song) {
        this.song = song;
    }

    public DetailBean.SongBean getSong() {
        return song;
    }

    public void setIsMicOn(boolean isMicOn) {
        this.isMicOn = isMicOn;
    }

    public boolean getIsMicOn() {
        return isMicOn;
    }

    public void setSubmitState(int submitState) {
        this.submitState = submitState;
    }

    public int getSubmitState() {
        return submitState;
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

    public void setAudioRecordingFilePath(String audioRecordingFilePath) {
        this.audioRecordingFilePath = audioRecordingFilePath;
    }

    public String getAudioRecordingFilePath() {
        return audioRecordingFilePath;
    }

    /**
     * SOURCE retention means this annotation serves only lint checks at compile time and leaves
     * nothing in the class files. It lists the three SUBMIT_STATE_ values as the allowed ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SUBMIT_STATE_IDLE, SUBMIT_STATE_SUBMITTING, SUBMIT_STATE_SUBMITTED})
    public @interface SubmitState {
    }

    /**
     * The values 0, 1 and 2 must stay distinct, because the IntDef above and any comparisons rely
     * on them.
     */
    public static final int SUBMIT_STATE_IDLE = 0; // 空闲
    public static final int SUBMIT_STATE_SUBMITTING = 1; // 提交中
    public static final int SUBMIT_STATE_SUBMITTED = 2; // 已提交
}
