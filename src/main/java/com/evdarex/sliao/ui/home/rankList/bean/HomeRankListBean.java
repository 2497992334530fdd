/*
 * Holds one rank list row: the user and an optional second user, the place, the voice
 * introduction's url and duration, a whole number, a fractional intimacy and a cover. All fields
 * go through accessors with no checks.
 */
package com.evdarex.sliao.ui.home.rankList.bean;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * One row of a rank list: the user (and, for intimacy ranks, the other user), the rank, the
 * wealth or charm number or the intimacy, and the user's voice introduction.
 */
public class HomeRankListBean {
    private TUser user;
    /**
     * Stays null unless setOtherUser is called.
     */
    private TUser otherUser;
    /**
     * Set by the caller; the bean neither orders nor checks it.
     */
    private int rank;
    /**
     * The chat number when the user has one, else the user id.
     */
    private String showId;
    private String url;
    private long duration;
    /**
     * The wealth or charm number as a whole count; intimacy is kept apart in its own double field.
     */
    private long num;
    private double intimacy;
    private String cover;

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getOtherUser() {
        return otherUser;
    }

    public void setOtherUser(TUser otherUser) {
        this.otherUser = otherUser;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public String getCover() {
        return cover;
    }
}
