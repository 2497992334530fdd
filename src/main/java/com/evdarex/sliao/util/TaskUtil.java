package com.evdarex.sliao.util;

import android.util.Pair;

import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;

import java.util.List;

/**
 * Reads the task list for the home task bar and the exit dialog. A task counts as completed once
 * its reward is received (state 2); reward item id 2 is money, paid as num / withdraw ratio RMB,
 * any other item is diamonds.
 */
public class TaskUtil {
    private static final long REWARD_ITEM_RMB = 2;

    public static boolean isAllDailyTaskCompleted(MoLiaoTaskInfoBean taskInfoBean) {
        return isAllCompleted(taskInfoBean.getDaily());
    }

    public static boolean isAllWeeklyTaskCompleted(MoLiaoTaskInfoBean taskInfoBean) {
        return isAllCompleted(taskInfoBean.getWeekly());
    }

    /**
     * What the daily tasks not yet completed still give: first the diamonds, second the RMB.
     */
    public static Pair<Double, Double> getDailyRewardRMBNum(MoLiaoTaskInfoBean taskInfoBean) {
        return new Pair<>(sumReward(taskInfoBean.getDaily(), false), sumReward(taskInfoBean.getDaily(), true));
    }

    /**
     * The RMB the weekly tasks not yet completed still give.
     */
    public static double getWeeklyRewardRMBNum(MoLiaoTaskInfoBean taskInfoBean) {
        return sumReward(taskInfoBean.getWeekly(), true);
    }

    private static boolean isAllCompleted(List<MoLiaoTaskInfoBean.ItemBean> items) {
        if (items != null) {
            for (MoLiaoTaskInfoBean.ItemBean item : items) {
                if (item.getState() != MoLiaoTaskInfoBean.ItemBean.STATE_RECEIVED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static double sumReward(List<MoLiaoTaskInfoBean.ItemBean> items, boolean rmb) {
        double sum = 0;
        if (items == null) {
            return sum;
        }
        for (MoLiaoTaskInfoBean.ItemBean item : items) {
            ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward = item.getReward();
            // The local sign-in entry has no reward.
            if (item.getState() == MoLiaoTaskInfoBean.ItemBean.STATE_RECEIVED || reward == null || reward.getItem() == null) {
                continue;
            }
            if ((reward.getItem().getId() == REWARD_ITEM_RMB) != rmb) {
                continue;
            }
            // A random reward (type 1) counts with its maximum.
            double num = reward.getType() == 1 ? reward.getItem().getMax() : reward.getItem().getNum();
            sum += rmb ? num / MoLiaoRepository.getInstance().getConfigFromLocal().getWithdrawRatio() : num;
        }
        return sum;
    }
}
