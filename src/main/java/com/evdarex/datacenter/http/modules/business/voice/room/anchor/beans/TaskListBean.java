/*
 * Holds the task list for a room as nested beans. tasks is an array of TaskBean, and each TaskBean
 * pairs a TaskInfoBean with a completeValue and a rewardState. Each TaskInfoBean lists its rewards
 * as RewardBean id and num pairs. Three int-valued sets (period, type and reward state) are named
 * by constants and tagged with IntDef annotations.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TaskListBean
{
    /**
     * SOURCE retention means these annotations exist only for lint checks at build time. The
     * setters still accept any int at runtime, and nothing here validates the value.
     */
    @IntDef({TASK_PERIOD_DAY, TASK_PERIOD_WEEK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskPeriod
    {
    }

    /**
     * 0 is also the int default, so a period that was never set reads as TASK_PERIOD_DAY.
     */
    public static final int TASK_PERIOD_DAY = 0;
    public static final int TASK_PERIOD_WEEK = 1;

    @IntDef({TASK_TYPE_DURATION, TASK_TYPE_PAYMENTS_TOTAL, TASK_TYPE_PAYMENTS_NORMAL_GIFT, TASK_TYPE_PAYMENTS_LUCKY_GIFT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType
    {
    }

    /**
     * Likewise, an unset type reads as 0, which is TASK_TYPE_DURATION, and the three payment kinds
     * take the values 1 to 3.
     */
    public static final int TASK_TYPE_DURATION = 0;
    public static final int TASK_TYPE_PAYMENTS_TOTAL = 1;
    public static final int TASK_TYPE_PAYMENTS_NORMAL_GIFT = 2;
    public static final int TASK_TYPE_PAYMENTS_LUCKY_GIFT = 3;

    /**
     * One entry of the list: the task definition in taskInfo plus the per-entry completeValue and
     * rewardState.
     */
    public static class TaskBean
    {
        public static class TaskInfoBean
        {
            /**
             * One reward line, made of an id and a num, both long.
             */
            public static class RewardBean
            {
                private long id;
                private long num;

                public void setId(long id)
                {
                    this.id = id;
                }

                public long getId()
                {
                    return id;
                }

                public void setNum(long num)
                {
                    this.num = num;
                }

                public long getNum()
                {
                    return num;
                }
            }

            private long id;
            private @TaskPeriod int period;
            private @TaskType int type;
            /**
             * Stored as a long, the same type as TaskBean.completeValue.
             */
            private long target;
            private String title;
            private String content;
            /**
             * Null until it is set, so callers that read rewards must allow for a missing array.
             */
            private RewardBean[] reward;

            public void setId(long id)
            {
                this.id = id;
            }

            public long getId()
            {
                return id;
            }

            public void setPeriod(@TaskPeriod int period)
            {
                this.period = period;
            }

            public @TaskPeriod int getPeriod()
            {
                return period;
            }

            public void setType(@TaskType int type)
            {
                this.type = type;
            }

            public @TaskType int getType()
            {
                return type;
            }

            public void setTarget(long target)
            {
                this.target = target;
            }

            public long getTarget()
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

            public void setReward(RewardBean[] reward)
            {
                this.reward = reward;
            }

            public RewardBean[] getReward()
            {
                return reward;
            }
        }

        private TaskInfoBean taskInfo;
        private long completeValue;
        /**
         * Annotated with RewardState, which is declared further down in the outer class; Java
         * allows this forward reference.
         */
        private @RewardState int rewardState;

        public void setTaskInfo(TaskInfoBean taskInfo)
        {
            this.taskInfo = taskInfo;
        }

        public TaskInfoBean getTaskInfo()
        {
            return taskInfo;
        }

        public void setCompleteValue(long completeValue)
        {
            this.completeValue = completeValue;
        }

        public long getCompleteValue()
        {
            return completeValue;
        }

        public void setRewardState(@RewardState int rewardState)
        {
            this.rewardState = rewardState;
        }

        public @RewardState int getRewardState()
        {
            return rewardState;
        }
    }

    /**
     * An unset rewardState reads as 0, which is REWARD_STATE_NOT_RECEIVE.
     */
    @IntDef({REWARD_STATE_NOT_RECEIVE, REWARD_STATE_RECEIVED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RewardState
    {
    }

    public static final int REWARD_STATE_NOT_RECEIVE = 0;
    public static final int REWARD_STATE_RECEIVED = 1;

    /**
     * Null until setTasks is called.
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
}
