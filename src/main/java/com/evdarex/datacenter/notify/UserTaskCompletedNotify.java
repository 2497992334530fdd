/*
 * Payload for a task-completion notification. BaseNotify carries UserTaskCompletedData, which
 * pairs the completed task's record, typed as the nested TaskInfoBean from the taskv2 beans
 * package, with the reward amount.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;

public class UserTaskCompletedNotify extends BaseNotify<UserTaskCompletedNotify.UserTaskCompletedData> {
    public static class UserTaskCompletedData {
        private ListV2Bean.TaskBean.TaskInfoBean taskInfo;//任务记录
        /**
         * A plain long that defaults to 0, so a notice built without calling setRewardNum reports
         * a reward of 0.
         */
        private long rewardNum;

        public void setTaskInfo(ListV2Bean.TaskBean.TaskInfoBean taskInfo) {
            this.taskInfo = taskInfo;
        }

        public ListV2Bean.TaskBean.TaskInfoBean getTaskInfo() {
            return taskInfo;
        }

        /**
         * 任务奖励的数量
         */
        public long getRewardNum() {
            return rewardNum;
        }

        public void setRewardNum(long rewardNum) {
            this.rewardNum = rewardNum;
        }
    }

}
