/*
 * Models the task list. ListBean holds an array of TaskBean, and each TaskBean pairs a
 * TaskInfoBean with a long completeValue and an int rewardState. Each TaskInfoBean carries an
 * array of RewardBean entries made of an id and a num. The constants at the bottom name the int
 * values for period, type and rewardState, grouped into the TaskPeriod, TaskType and RewardState
 * lint annotations. None of the fields carries those annotations, so nothing checks these ints at
 * compile time or at run time.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ListBean {
    /**
     * Null until set; the getter returns the stored array itself.
     */
    private TaskBean[] tasks;

    public void setTasks(TaskBean[] tasks) {
        this.tasks = tasks;
    }

    public TaskBean[] getTasks() {
        return this.tasks;
    }

    /**
     * 任务。
     */
    @SuppressWarnings({"unused"})
    public static class TaskBean {
        private TaskInfoBean taskInfo;
        // completeValue and rewardState default to 0 when never set, and 0 is
        // REWARD_STATE_NOT_RECEIVE, so an unset rewardState looks the same as an unclaimed reward.
        private long completeValue;
        private int rewardState;

        public void setTaskInfo(TaskInfoBean taskInfo) {
            this.taskInfo = taskInfo;
        }

        public TaskInfoBean getTaskInfo() {
            return this.taskInfo;
        }

        public void setCompleteValue(long completeValue) {
            this.completeValue = completeValue;
        }

        public long getCompleteValue() {
            return this.completeValue;
        }

        public void setRewardState(int rewardState) {
            this.rewardState = rewardState;
        }

        public int getRewardState() {
            return this.rewardState;
        }


        public static class TaskInfoBean {
            private long id;
            /**
             * An unset period defaults to 0, which equals TASK_PERIOD_ONCE, and an unset type
             * defaults to 0, which equals TASK_TYPE_CERTIFY.
             */
            private int period;
            private int type;
            private long target;
            private String title;
            private String content;
            /**
             * Each entry is only an id and a num; this nested RewardBean is a different class from
             * the empty beans.RewardBean that Api.reward returns.
             */
            private RewardBean[] reward;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return this.id;
            }

            public void setPeriod(int period) {
                this.period = period;
            }

            public int getPeriod() {
                return this.period;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return this.type;
            }

            public void setTarget(long target) {
                this.target = target;
            }

            public long getTarget() {
                return this.target;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTitle() {
                return this.title;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getContent() {
                return this.content;
            }

            public void setReward(RewardBean[] reward) {
                this.reward = reward;
            }

            public RewardBean[] getReward() {
                return this.reward;
            }


            public static class RewardBean {
                private long id;
                private long num;

                public void setId(long id) {
                    this.id = id;
                }

                public long getId() {
                    return this.id;
                }

                public void setNum(long num) {
                    this.num = num;
                }

                public long getNum() {
                    return this.num;
                }
            }
        }
    }



    /**
     * 任务周期：一次型。
     */
    public static final int TASK_PERIOD_ONCE = 0;
    /**
     * 任务周期：日常。
     */
    public static final int TASK_PERIOD_DAY = 1;

    /**
     * With SOURCE retention, lint checks TaskPeriod only where it is applied, and the compiled
     * class keeps no trace of it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TASK_PERIOD_ONCE,
            TASK_PERIOD_DAY,
    })
    public @interface TaskPeriod {
    }


    /**
     * 任务类型：个人认证。
     */
    public static final int TASK_TYPE_CERTIFY = 0;
    /**
     * 任务类型：用户等级达到。
     */
    public static final int TASK_TYPE_LEVEL = 1;
    /**
     * 任务类型：关注主播数达到。
     */
    public static final int TASK_TYPE_FOCUS = 2;
    /**
     * 任务类型：发送幸运爆炸礼物达到。
     */
    public static final int TASK_TYPE_SEND_LUCKY_GIFT = 3;
    /**
     * 任务类型：发送普通礼物达到。
     */
    public static final int TASK_TYPE_SEND_NORMAL_GIFT = 4;
    /**
     * 任务类型：开蛋达到。
     */
    public static final int TASK_TYPE_EGG = 5;

    /**
     * Six values, 0 to 5. TASK_TYPE_LEVEL is 1 here but TYPE_LEVEL is 2 in the taskv2 ListBean, so
     * the two constant sets must not be mixed.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            TASK_TYPE_CERTIFY,
            TASK_TYPE_LEVEL,
            TASK_TYPE_FOCUS,
            TASK_TYPE_SEND_LUCKY_GIFT,
            TASK_TYPE_SEND_NORMAL_GIFT,
            TASK_TYPE_EGG,
    })
    public @interface TaskType {
    }

    /**
     * 奖励状态：未领取。
     */
    public static final int REWARD_STATE_NOT_RECEIVE = 0;
    /**
     * 奖励状态：已领取。
     */
    public static final int REWARD_STATE_RECEIVED = 1;

    /**
     * Only two states are listed; any other int still lands in rewardState unchecked.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            REWARD_STATE_NOT_RECEIVE,
            REWARD_STATE_RECEIVED,
    })
    public @interface RewardState {
    }

}
