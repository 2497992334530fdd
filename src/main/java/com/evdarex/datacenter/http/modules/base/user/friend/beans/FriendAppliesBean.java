/*
 * Holds the friend-apply list that the server returns, as an array of FriendApplyBean entries.
 * Each entry carries a user id, a message, an apply time and a state value that is meant to be one
 * of STATE_WAIT, STATE_AGREE or STATE_REFUSE.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 获取好友申请列表的响应结果实体
 */
public class FriendAppliesBean
{
    /**
     * Null until setApplies is called; getApplies returns the same array reference, not a copy.
     */
    private FriendApplyBean[] applies;

    public void setApplies(FriendApplyBean[] applies)
    {
        this.applies = applies;
    }

    public FriendApplyBean[] getApplies()
    {
        return applies;
    }

    /**
     * 好友申请
     */
    public static class FriendApplyBean
    {
        /** 状态-等待 */
        public static final int STATE_WAIT = 0;
        /** 状态-同意 */
        public static final int STATE_AGREE = 1;
        /** 状态-拒绝 */
        public static final int STATE_REFUSE = 2;
        /**
         * The State marker is kept only in source and is dropped at compile time, so nothing
         * checks values at runtime and setState still accepts any int, including values outside 0
         * to 2.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface State{}

        private long userId;
        private String applyMsg;
        @State
        private int state;
        private long applyTime;

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setApplyMsg(String applyMsg)
        {
            this.applyMsg = applyMsg;
        }

        public String getApplyMsg()
        {
            return applyMsg;
        }

        public void setApplyTime(long applyTime)
        {
            this.applyTime = applyTime;
        }

        public long getApplyTime()
        {
            return applyTime;
        }

        public void setState(int state)
        {
            this.state = state;
        }

        @State
        public int getState()
        {
            return state;
        }
    }
}
