package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans;

/**
 * Reward received for a task: the same id and num pair as a task's reward.
 */
public class RewardBean extends ListBean.TaskBean.TaskInfoBean.RewardBean {
}
