/*
 * Snapshot of a guessing game returned by Api.detail. It holds an int state code drawn from the
 * STATE_ constants, together with the start and end times of that state, the seat count and a
 * players array. Optional ids for the current player and answerer are nullable Long values. The
 * current topic is held both as text and as an int id, and each PlayerBean entry carries one
 * seated user's seat, flags and counters.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailBean {
    /**
     * The codes run consecutively from 1 to 7, and getState hands the raw int back, so a value
     * outside this range passes through without being checked.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_START_COUNTDOWN = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_RESULT = 5;
    public static final int STATE_PLAY_END = 6;
    public static final int STATE_GAME_RESULT = 7;
    /**
     * With SOURCE retention the annotation is discarded at compile time, so it cannot be read by
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private int state;
    private long stateStartTime;
    private long stateEndTime;
    private int seats;
    /**
     * Stays null until setPlayers is called; callers iterating it should check for null first.
     */
    private PlayerBean[] players;
    /**
     * Boxed Long, so an unset value reads as null, whereas the primitive long fields such as
     * playEndTime default to 0.
     */
    private Long player;
    private long playEndTime;
    /**
     * Also a nullable Long, so null is distinct from a zero id.
     */
    private Long answerer;
    private String topic;
    /**
     * topicId is an int of the same kind that Api.show and Api.answer send.
     */
    private int topicId;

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

    public PlayerBean[] getPlayers() {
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

    /**
     * One seated participant per element of the outer players array, with the user given as a
     * TUser entity.
     */
    public static class PlayerBean {
        private TUser user;
        /**
         * seatNo uses the same numbering that Api.sitDown and Api.changeSeat send.
         */
        private int seatNo;
        private boolean isReady;
        private boolean isOut;
        /**
         * pass, guess, answer, score and rank are primitive ints, so an unset value reads as 0
         * rather than null.
         */
        private int pass;
        private int guess;
        private int answer;
        private int score;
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

        /**
         * The accessor pair is named setIsReady and getIsReady, keeping the field name with its is
         * prefix; the isOut pair follows the same pattern.
         */
        public void setIsReady(boolean isReady) {
            this.isReady = isReady;
        }

        public boolean getIsReady() {
            return isReady;
        }

        public void setIsOut(boolean isOut) {
            this.isOut = isOut;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public int getPass() {
            return pass;
        }

        public void setGuess(int guess) {
            this.guess = guess;
        }

        public int getGuess() {
            return guess;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public int getAnswer() {
            return answer;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScore() {
            return score;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }
    }
}
