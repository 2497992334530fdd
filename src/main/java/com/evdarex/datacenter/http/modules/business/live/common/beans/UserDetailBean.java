/*
 * Gathers one user's detail view into five parts: a UserInfoBean, a RoomInfoBean with a room id,
 * income and view and show counts, a LiveInfoBean, a RelationInfoBean with a focus flag and focus
 * and fan counts, and an array of RewardBean entries. The nested types are static, so each can be
 * built and set separately from the outer object. Any part left unset stays null.
 */
package com.evdarex.datacenter.http.modules.business.live.common.beans;

public class UserDetailBean {
    private UserInfoBean userInfo;
    private RoomInfoBean roomInfo;
    private LiveInfoBean liveInfo;
    private RelationInfoBean relationInfo;
    /**
     * getRewards hands back this same array reference; its entries use this file's own RewardBean,
     * a separate type from the identically shaped ones in RewardsBean and TotalRewardsBean.
     */
    private RewardBean[] rewards;

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setRoomInfo(RoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfoBean getRoomInfo() {
        return roomInfo;
    }

    public void setLiveInfo(LiveInfoBean liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveInfoBean getLiveInfo() {
        return liveInfo;
    }

    public void setRelationInfo(RelationInfoBean relationInfo) {
        this.relationInfo = relationInfo;
    }

    public RelationInfoBean getRelationInfo() {
        return relationInfo;
    }

    public void setRewards(RewardBean[] rewards) {
        this.rewards = rewards;
    }

    public RewardBean[] getRewards() {
        return rewards;
    }

    public static class RoomInfoBean {
        /**
         * The room id is held as a String, so it passes through without any numeric parsing.
         */
        private String roomId;
        /**
         * Income is a long while viewedNum and showNum are int, so only income has 64-bit range;
         * counts above Integer.MAX_VALUE cannot be stored in the int fields.
         */
        private long income;
        private int viewedNum;
        private int showNum;

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setIncome(long income) {
            this.income = income;
        }

        public long getIncome() {
            return income;
        }

        public void setViewedNum(int viewedNum) {
            this.viewedNum = viewedNum;
        }

        public int getViewedNum() {
            return viewedNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public int getShowNum() {
            return showNum;
        }
    }

    public static class RelationInfoBean {
        /**
         * Primitive fields default to false and 0 when never set, so a relation with no values
         * reads as not focused with zero focus and fan counts.
         */
        private boolean isFocus;
        private int focusNum;
        private int fansNum;

        public void setIsFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }

        public void setFocusNum(int focusNum) {
            this.focusNum = focusNum;
        }

        public int getFocusNum() {
            return focusNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public int getFansNum() {
            return fansNum;
        }
    }

    public static class RewardBean {
        private UserInfoBean user;
        /**
         * The coin amount is a long, as in the reward entries of RewardsBean and TotalRewardsBean.
         */
        private long coin;

        public void setUser(UserInfoBean user) {
            this.user = user;
        }

        public UserInfoBean getUser() {
            return user;
        }

        public void setCoin(long coin) {
            this.coin = coin;
        }

        public long getCoin() {
            return coin;
        }
    }
}
