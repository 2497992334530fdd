/*
 * Holds an array of task records, each pairing a TaskInfoBean with progress, claim state, deadline
 * and reward count. TaskInfoBean extends ListBean.TaskBean.TaskInfoBean with a rewardV2, and that
 * reward's item extends ListBean's RewardBean with a max, so both nested types inherit whatever
 * ListBean declares.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

/**
 * The user's tasks with progress, deadline (-1 for none) and claim state.
 */
public class ListV2Bean {
    private TaskBean[] tasks;

    public TaskBean[] getTasks() {
        return tasks;
    }

    public static class TaskBean {
        private TaskInfoBean taskInfo;
        private double completeValue;
        private int rewardState;
        /**
         * Compare against -1 before treating it as a time; an unset deadline reads 0, not -1.
         */
        private long deadline;
        private long rewardNum;

        public TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        public double getCompleteValue() {
            return completeValue;
        }

        public int getRewardState() {
            return rewardState;
        }

        public long getDeadline() {
            return deadline;
        }

        public long getRewardNum() {
            return rewardNum;
        }

        /**
         * A task as in ListBean, with the reward in its second form.
         */
        public static class TaskInfoBean extends ListBean.TaskBean.TaskInfoBean {
            private RewardBean rewardV2;

            public RewardBean getRewardV2() {
                return rewardV2;
            }

            /**
             * type 0 is a fixed amount, 1 a random amount up to item.max, 2 an amount per minute.
             */
            public static class RewardBean {
                private int type;
                private ItemBean item;

                public int getType() {
                    return type;
                }

                public ItemBean getItem() {
                    return item;
                }

                public static class ItemBean extends ListBean.TaskBean.TaskInfoBean.RewardBean {
                    /**
                     * Read alike for every type; the getter does not look at type, so callers must
                     * check for type 1 themselves.
                     */
                    private long max;

                    public long getMax() {
                        return max;
                    }
                }
            }
        }
    }
}
