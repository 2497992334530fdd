/*
 * Holds one box as decoded from the box list endpoints: its id, creator, gift id and count, state,
 * opener count and optional winner. Api reads user and winner from it to refresh the cached user
 * info.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BoxInfoBean {
    /**
     * Values for state; the setter parameter and getter return are marked with BoxState to point
     * at these three.
     */
    public static final int BOX_STATE_CAN_OPEN = 0;
    public static final int BOX_STATE_REWARD = 1;
    public static final int BOX_STATE_EXPIRED = 2;

    /**
     * The annotation has source retention and no members, so it is dropped at compile time and
     * enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BoxState {
    }

    private long id;
    /**
     * Creator; Api reads it without a null check.
     */
    private TUser user;
    private long giftId;
    private int giftNum;
    private int state;
    private int openUsers;
    /**
     * May be null; Api checks for null before using it.
     */
    private TUser winner;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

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

    public void setState(@BoxState int state) {
        this.state = state;
    }

    @BoxState
    public int getState() {
        return state;
    }

    public void setOpenUsers(int openUsers) {
        this.openUsers = openUsers;
    }

    public int getOpenUsers() {
        return openUsers;
    }

    public void setWinner(TUser winner) {
        this.winner = winner;
    }

    public TUser getWinner() {
        return winner;
    }
}
