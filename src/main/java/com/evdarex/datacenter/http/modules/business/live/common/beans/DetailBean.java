/*
 * Describes one live room as returned by Api.detail. It holds the anchor's profile, the room's
 * stream state, isFocus and isBlack flags, MQTT connection details with per-topic tokens, and a
 * pkInfo object that is null until set. Each nested class is a plain holder with paired setters
 * and getters and no logic. Several int fields are restricted by @IntDef annotations with SOURCE
 * retention, so lint checks them at compile time while any int may still arrive at run time.
 * Primitive fields default to 0 or false until set.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 直播详情bean
 */
public class DetailBean {
    /**
     * Uses the nested AnchorInfoBean, whereas ListBean.LiveBean types its anchorInfo as
     * UserInfoBean, so the two responses do not share an anchor type.
     */
    private AnchorInfoBean anchorInfo;
    private LiveInfoBean liveInfo;
    /**
     * Accessors are named getIsFocus and setIsFocus rather than isFocus, and likewise for isBlack;
     * both read false until set.
     */
    private boolean isFocus;
    private boolean isBlack;
    /**
     * Object references such as mqttInfo and pkInfo stay null until set, so readers must test them
     * before use.
     */
    private MqttInfoBean mqttInfo;
    private PkInfoBean pkInfo;

    public void setAnchorInfo(AnchorInfoBean anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    public AnchorInfoBean getAnchorInfo() {
        return anchorInfo;
    }

    public void setLiveInfo(LiveInfoBean liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveInfoBean getLiveInfo() {
        return liveInfo;
    }

    public void setIsFocus(boolean focus) {
        isFocus = focus;
    }

    public boolean getIsFocus() {
        return isFocus;
    }

    public void setIsBlack(boolean black) {
        isBlack = black;
    }

    public boolean getIsBlack() {
        return isBlack;
    }

    public void setMqttInfo(MqttInfoBean mqttInfo) {
        this.mqttInfo = mqttInfo;
    }

    public MqttInfoBean getMqttInfo() {
        return mqttInfo;
    }

    public void setPkInfo(PkInfoBean pkInfo) {
        this.pkInfo = pkInfo;
    }

    public PkInfoBean getPkInfo() {
        return pkInfo;
    }

    /**
     * Room and stream state; liveState and videoState are independent ints, so any combination of
     * the two can be stored.
     */
    public static class LiveInfoBean {
        /**
         * SOURCE retention keeps this annotation out of class files; it only lets lint flag an int
         * outside LIVE_STATE_NO and LIVE_STATE_LIVING.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                LIVE_STATE_NO,
                LIVE_STATE_LIVING
        })
        public @interface LiveState {
        }

        /**
         * 无直播
         */
        public static final int LIVE_STATE_NO = 0;

        /**
         * 直播中
         */
        public static final int LIVE_STATE_LIVING = 1;

        /**
         * Three stream states numbered 0 to 2; since VIDEO_STATE_PUSH is 0, an unset videoState
         * reads as push.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                VIDEO_STATE_PUSH,
                VIDEO_STATE_PULL,
                VIDEO_STATE_INTERRUPT
        })
        public @interface VideoState {
        }

        /**
         * 推流
         */
        public static final int VIDEO_STATE_PUSH = 0;

        /**
         * 拉流
         */
        public static final int VIDEO_STATE_PULL = 1;

        /**
         * 转码中断
         */
        public static final int VIDEO_STATE_INTERRUPT = 2;

        private String roomId;
        /**
         * viewUrl is an array of strings, null until set; no length is enforced here.
         */
        private String[] viewUrl;
        /**
         * viewNum and viewedNum are separate int counters set independently; neither is derived
         * from the other here.
         */
        private int viewNum;
        /**
         * An unset liveState is 0, which equals LIVE_STATE_NO.
         */
        @LiveState
        private int liveState;
        @VideoState
        private int videoState;
        private boolean quiet;
        private int viewedNum;

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setViewUrl(String[] viewUrl) {
            this.viewUrl = viewUrl;
        }

        public String[] getViewUrl() {
            return viewUrl;
        }

        public void setViewNum(int viewNum) {
            this.viewNum = viewNum;
        }

        public int getViewNum() {
            return viewNum;
        }

        public void setLiveState(int liveState) {
            this.liveState = liveState;
        }

        public int getLiveState() {
            return liveState;
        }

        public void setVideoState(int videoState) {
            this.videoState = videoState;
        }

        public int getVideoState() {
            return videoState;
        }

        public void setQuiet(boolean quiet) {
            this.quiet = quiet;
        }

        public boolean getQuiet() {
            return quiet;
        }

        public void setViewedNum(int viewedNum) {
            this.viewedNum = viewedNum;
        }

        public int getViewedNum() {
            return viewedNum;
        }
    }

    /**
     * One serverUrl and username shared by all entries in topicInfos.
     */
    public static class MqttInfoBean {
        private String serverUrl;
        private String username;
        /**
         * Each entry carries its own token and expireTime.
         */
        private TopicInfoBean[] topicInfos;

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setTopicInfos(TopicInfoBean[] topicInfos) {
            this.topicInfos = topicInfos;
        }

        public TopicInfoBean[] getTopicInfos() {
            return topicInfos;
        }

        /**
         * topic and clientId here are the same two values Api.refreshMqttToken sends along with a
         * roomId.
         */
        public static class TopicInfoBean {
            private String topic;
            private String token;
            /**
             * expireTime is a long, 0 until set; this class fixes no unit for it.
             */
            private long expireTime;
            /**
             * type is a free-form String, with no constants defined for it here.
             */
            private String type;
            private String clientId;

            public void setTopic(String topic) {
                this.topic = topic;
            }

            public String getTopic() {
                return topic;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getToken() {
                return token;
            }

            public void setExpireTime(long expireTime) {
                this.expireTime = expireTime;
            }

            public long getExpireTime() {
                return expireTime;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public void setClientId(String clientId) {
                this.clientId = clientId;
            }

            public String getClientId() {
                return clientId;
            }
        }
    }

    public static class PkInfoBean {
        /**
         * Phase constants start at 1, so an unset phase of 0 matches neither PK_PHASE_PK nor
         * PK_PHASE_PUNISHMENT.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                PK_PHASE_PK,
                PK_PHASE_PUNISHMENT
        })
        public @interface PKPhase {
        }

        /**
         * pk进行中
         */
        public static final int PK_PHASE_PK = 1;

        /**
         * pk结束惩罚中
         */
        public static final int PK_PHASE_PUNISHMENT = 2;


        /**
         * Result constants are 1, 0 and -1; an unset result of 0 reads as PK_RESULT_DRAW, so a
         * draw and an unset value look the same.
         */
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({
                PK_RESULT_DRAW,
                PK_RESULT_WIN,
                PK_RESULT_LOSE
        })
        public @interface PKResult {
        }

        /**
         * 平局
         */
        public static final int PK_RESULT_DRAW = 0;

        /**
         * 胜利
         */
        public static final int PK_RESULT_WIN = 1;

        /**
         * 失败
         */
        public static final int PK_RESULT_LOSE = -1;

        private String pkId;
        @PKPhase
        private int phase;
        /**
         * startTime and endTime are longs, 0 until set; no unit or ordering between them is
         * enforced.
         */
        private long startTime;
        private long endTime;
        /**
         * myScore and hisScore are stored as given; result is a separate field and is not computed
         * from them here.
         */
        private int myScore;
        private int hisScore;
        @PKResult
        private int result;
        /**
         * targetUser uses UserInfoBean, not the AnchorInfoBean nested in this class.
         */
        private UserInfoBean targetUser;

        public void setPkId(String pkId) {
            this.pkId = pkId;
        }

        public String getPkId() {
            return pkId;
        }

        public void setPhase(int phase) {
            this.phase = phase;
        }

        public int getPhase() {
            return phase;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setMyScore(int myScore) {
            this.myScore = myScore;
        }

        public int getMyScore() {
            return myScore;
        }

        public void setHisScore(int hisScore) {
            this.hisScore = hisScore;
        }

        public int getHisScore() {
            return hisScore;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public int getResult() {
            return result;
        }

        public void setTargetUser(UserInfoBean targetUser) {
            this.targetUser = targetUser;
        }

        public UserInfoBean getTargetUser() {
            return targetUser;
        }
    }

    /**
     * Plain profile holder; gender, level and vip are ints with no constants defined here, and
     * coin is a long, all 0 until set.
     */
    public static class AnchorInfoBean {
        private long userId;
        private String nickName;
        private String chatNo;
        private String portrait;
        private int gender;
        private String sign;
        private String region;
        private String remark;
        private int level;
        private int vip;
        private long coin;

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

        public void setVip(int vip) {
            this.vip = vip;
        }

        public int getVip() {
            return vip;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public long getCoin() {
            return coin;
        }
    }
}
