/*
 * Mutable record of one box: a long id, a user, a config gift with its count and a double price,
 * an int state, an int openUsers count and a winner. The ints and the price start at 0, and user,
 * gift and winner start null until they are set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class VoiceRoomBoxInfoBean {
    private long id;
    private TUser user;
    private ConfigBean.GiftBean gift;
    private int giftNum;
    private double price;
    /**
     * State is a plain int with no constants defined here, so its meaning comes from whoever sets
     * it.
     */
    private int state;
    private int openUsers;
    /**
     * A separate TUser from user. It stays null until setWinner runs.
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

    public void setGift(ConfigBean.GiftBean gift) {
        this.gift = gift;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setState(int state) {
        this.state = state;
    }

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
