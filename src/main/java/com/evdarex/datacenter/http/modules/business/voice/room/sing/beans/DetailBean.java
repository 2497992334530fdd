/*
 * Holds the game snapshot that Api.detail returns: a numbered state with its time span, seat and
 * round counts, the current singer and song, and a player per seat. Nested PlayerBean, SongBean
 * and its two lyric holders model the nested parts of the response. Every type is a plain mutable
 * holder whose setters and getters store and return fields unchanged. No method checks ranges or
 * relations between fields, so any invariant depends on the data that fills it.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailBean {
    /**
     * The nine states are numbered 1 through 9 in the order a game passes through them, from
     * waiting to the final result.
     */
    public static final int STATE_WAITING = 1;//等待中状态
    public static final int STATE_READY = 2;//已准备状态
    public static final int STATE_START_COUNTDOWN = 3;//准备倒数中状态
    public static final int STATE_SYSTEM_PLAYING = 4;//系统播放中状态
    public static final int STATE_RUSHING = 5;//抢歌时状态
    public static final int STATE_PLAYER_SINGING = 6;//演唱中状态
    public static final int STATE_ROUND_RESULT = 7;//本轮结果状态
    public static final int STATE_SWITCHING = 8;//切换中状态
    public static final int STATE_GAME_RESULT = 9;//全部结束时状态

    /**
     * Source-retained, so Android lint can check annotated ints at build time but nothing survives
     * to run time. The field and accessors below take a plain int, so an out-of-range value such
     * as 0 is stored without complaint.
     */
    @IntDef({STATE_WAITING, STATE_READY, STATE_START_COUNTDOWN, STATE_SYSTEM_PLAYING, STATE_RUSHING, STATE_PLAYER_SINGING, STATE_ROUND_RESULT, STATE_SWITCHING, STATE_GAME_RESULT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Defaults to 0 until set, which is outside the 1 to 9 range.
     */
    private int state;
    /**
     * These two long stamps bound the current state; no unit or clock is fixed here.
     */
    private long stateStartTime;
    private long stateEndTime;
    private int seats;
    /**
     * Boxed, so the absence of a current singer can be told apart from a numeric id.
     */
    private Long singer;
    /**
     * Boxed and three-valued: null means no result yet, as opposed to true or false.
     */
    private Boolean singSuccess;
    /**
     * round and totalRound are stored as given; nothing checks that round does not exceed
     * totalRound.
     */
    private int round;
    private int totalRound;
    private SongBean song;
    /**
     * Api.detail reads this array's length without a null check and collects each element's user.
     */
    private PlayerBean[] players;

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

    public void setPlayers(PlayerBean[] players) {
        this.players = players;
    }

    /**
     * Returns the array itself, not a copy, so changes made by a caller show up in this bean.
     */
    public PlayerBean[] getPlayers() {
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

    public void setSong(SongBean song) {
        this.song = song;
    }

    public SongBean getSong() {
        return song;
    }

    /**
     * One seated participant, linked to a TUser that Api.detail pushes into UserInfoProxy.
     */
    public static class PlayerBean {
        private TUser user;
        private int seatNo;
        /**
         * Its accessors are named setIsReady and getIsReady, keeping the Is prefix, and the same
         * holds for isOver and isOut.
         */
        private boolean isReady;
        private boolean isOver;
        private boolean isOut;//是否已经被淘汰
        private int count;//演唱次数
        private int successCount;//演唱成功次数
        private int rank;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public void setIsReady(boolean isReady) {
            this.isReady = isReady;
        }

        public boolean getIsReady() {
            return isReady;
        }

        public void setIsOver(boolean isOver) {
            this.isOver = isOver;
        }

        public boolean getIsOver() {
            return isOver;
        }

        public void setIsOut(boolean isOut) {
            this.isOut = isOut;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }
    }

    /**
     * The current song, with two alternative sources, sys and user, each giving a URL and lyric
     * lines. Either may be null until it is set.
     */
    public static class SongBean {
        private String name;
        /**
         * A String, and a separate value from DetailBean's Long singer field.
         */
        private String singer;
        private SysBean sys;
        private UserBean user;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getSinger() {
            return singer;
        }

        public void setSys(SysBean sys) {
            this.sys = sys;
        }

        public SysBean getSys() {
            return sys;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * SysBean and UserBean hold the same two fields but are distinct types, so one cannot be
         * assigned to the other.
         */
        public static class SysBean {
            private String url;
            private String[] lyric;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setLyric(String[] lyric) {
                this.lyric = lyric;
            }

            public String[] getLyric() {
                return lyric;
            }
        }

        public static class UserBean {
            private String url;
            private String[] lyric;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setLyric(String[] lyric) {
                this.lyric = lyric;
            }

            public String[] getLyric() {
                return lyric;
            }
        }
    }
}
