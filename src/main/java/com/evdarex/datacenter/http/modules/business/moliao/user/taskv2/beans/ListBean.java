/*
 * Data shape of a task list reply: an array of TaskBean entries. Each entry pairs the user's
 * progress value and reward state with a nested TaskInfoBean describing the task. The task
 * description holds its numeric type, repeat period, target, texts and a RewardBean with an id and
 * a count. Every field is reached through plain getters and setters. The int constant groups are
 * paired with empty source-retention annotations that place no check on the stored ints.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ListBean
{
    /**
     * Stays null until setTasks is called, so callers iterating getTasks must handle null as well
     * as an empty array.
     */
    private TaskBean[] tasks;

    public void setTasks(TaskBean[] tasks)
    {
        this.tasks = tasks;
    }

    public TaskBean[] getTasks()
    {
        return tasks;
    }

    /**
     * One task in the list together with this user's state for it.
     */
    public static class TaskBean
    {
        private TaskInfoBean taskInfo;
        /**
         * Held as a double, like TaskInfoBean.target, so fractional progress values are kept.
         */
        private double completeValue;
        /**
         * Stored as a plain int; the REWARD_STATE_* constants below name 0 and 1, but any other
         * value the reply holds is kept as is.
         */
        private int rewardState;

        public void setTaskInfo(TaskInfoBean taskInfo)
        {
            this.taskInfo = taskInfo;
        }

        public TaskInfoBean getTaskInfo()
        {
            return taskInfo;
        }

        public void setCompleteValue(double completeValue)
        {
            this.completeValue = completeValue;
        }

        public double getCompleteValue()
        {
            return completeValue;
        }

        public void setRewardState(int rewardState)
        {
            this.rewardState = rewardState;
        }

        public int getRewardState()
        {
            return rewardState;
        }

        /**
         * Static description of a task; the TYPE_* and PERIOD_* constants name the values that
         * type and period take.
         */
        public static class TaskInfoBean
        {
            /**
             * Negative value, set apart from the positive task-type codes below.
             */
            public static final int TYPE_LOCAL_SIGN = -1;
            public static final int TYPE_CERTIFY = 1;
            public static final int TYPE_USER_VOICE = 16;
            public static final int TYPE_USER_PHOTO = 17;
            public static final int TYPE_USER_INFO_SIGN = 18;
            public static final int TYPE_USER_INFO_BASE = 19;
            public static final int TYPE_USER_INFO_MORE = 20;
            public static final int TYPE_USER_INFO_FINISH = 21;
            public static final int TYPE_PUBLISH_CONTENT_COUNT = 22;
            public static final int TYPE_LIKE_CONTENT_COUNT = 23;
            public static final int TYPE_VOICE_CALL_COUNT = 24;
            public static final int TYPE_VIDEO_CALL_COUNT = 25;
            public static final int TYPE_COMMENT_CONTENT_COUNT = 26;
            public static final int TYPE_REAL_PERSON_VERIFY = 27;
            public static final int TYPE_VOICE_MATCH_COUNT = 28;
            public static final int TYPE_VIDEO_MATCH_COUNT = 29;
            public static final int TYPE_AVATAR = 30;
            public static final int TYPE_CHAT = 31;
            /**
             * Type codes are not contiguous: besides -1, 1 and 3 they run from 16 to 31 and from
             * 33 to 39. A value outside this set is still stored in type, since nothing checks it.
             */
            public static final int TYPE_FOCUS_NUM= 3;
            public static final int TYPE_CHAT_DAILY = 33;
            public static final int TYPE_TAG = 34;
            public static final int TYPE_HEARTBEAT = 35;
            public static final int TYPE_VIDEO = 36;
            public static final int TYPE_VIDEO_CALL_TIME = 37;
            public static final int TYPE_GIFT_RECEIVE_VALUE = 38;

            public static final int TYPE_DAILY_TASK_ALL_COMPLETE_IN_ONE_WEEK = 39; // 每周七日所有每日任务全部完成

            /**
             * Source-retention marker with no members: it is dropped at compile time and does not
             * restrict what an int field or parameter may hold.
             */
            @Retention(RetentionPolicy.SOURCE)
            public @interface Type
            {
            }

            /**
             * Repeat period codes 0 to 3, stored in the period field.
             */
            public static final int PERIOD_ONCE = 0;
            public static final int PERIOD_DAY = 1;
            public static final int PERIOD_WEEK = 2;
            public static final int PERIOD_MONTH = 3;

            /**
             * Source-only marker like Type; it performs no range check on period.
             */
            @Retention(RetentionPolicy.SOURCE)
            public @interface Period
            {
            }

            private long id;
            private int period;
            private int type;
            private String title;
            /**
             * Double, so a target can be fractional, matching TaskBean.completeValue.
             */
            private double target;
            private String content;
            /**
             * Null until setReward is called, so a task whose reply lacks a reward yields null
             * from getReward.
             */
            private RewardBean reward;

            public void setId(long id)
            {
                this.id = id;
            }

            public long getId()
            {
                return id;
            }

            public void setPeriod(int period)
            {
                this.period = period;
            }

            public int getPeriod()
            {
                return period;
            }

            public void setType(int type)
            {
                this.type = type;
            }

            public int getType()
            {
                return type;
            }

            public void setTarget(double target)
            {
                this.target = target;
            }

            public double getTarget()
            {
                return target;
            }

            public void setTitle(String title)
            {
                this.title = title;
            }

            public String getTitle()
            {
                return title;
            }

            public void setContent(String content)
            {
                this.content = content;
            }

            public String getContent()
            {
                return content;
            }

            public void setReward(RewardBean reward)
            {
                this.reward = reward;
            }

            public RewardBean getReward()
            {
                return reward;
            }

            /**
             * Nested reward description with an id and a count. It is a separate type from the
             * top-level beans.RewardBean that taskv2 Api.reward returns.
             */
            public static class RewardBean
            {
                /**
                 * id : 3
                 * num : 1
                 */

                private long id;
                /**
                 * Primitive int, so a count missing from the reply reads as 0.
                 */
                private int num;

                public void setId(long id)
                {
                    this.id = id;
                }

                public long getId()
                {
                    return id;
                }

                public void setNum(int num)
                {
                    this.num = num;
                }

                public int getNum()
                {
                    return num;
                }
            }
        }


        /**
         * Names for the values TaskBean.rewardState takes.
         */
        public static final int REWARD_STATE_NOT_RECEIVED = 0;
        public static final int REWARD_STATE_RECEIVED = 1;

        /**
         * Source-only marker for rewardState; it is discarded at compile time and does not enforce
         * 0 or 1.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface RewardState
        {
        }
    }
}
