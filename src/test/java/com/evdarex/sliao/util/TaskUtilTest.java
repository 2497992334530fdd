/*
 * Builds MoLiaoTaskInfoBean values by hand and checks the completion tests and reward sums in
 * TaskUtil. setUp sets a withdraw ratio of 100 in MoLiaoConfigProxy, which the money sums depend
 * on. task makes one item from a state and optional reward JSON, and tasks wraps the daily and
 * weekly lists with the first list left empty. The expected sums show that tasks already in the
 * received state, and tasks with no reward, add nothing.
 */
package com.evdarex.sliao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.google.gson.Gson;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskUtilTest {

    /**
     * One test: the app's Application starts once per test, and its SDK singletons refuse a
     * second start in the same JVM.
     */
    @Before
    public void setUp() {
        // Every money figure below is divided by this ratio of 100.
        MoLiaoConfigProxy.getInstance().setData(new Gson().fromJson("{\"withdrawRatio\":100}", ConfigBean.class));
    }

    private static MoLiaoTaskInfoBean.ItemBean task(int state, String reward) {
        MoLiaoTaskInfoBean.ItemBean item = new MoLiaoTaskInfoBean.ItemBean();
        item.setState(state);
        if (reward != null) {
            // With no JSON the item keeps no reward, and the sums must skip such items.
            item.setReward(new Gson().fromJson(reward, ListV2Bean.TaskBean.TaskInfoBean.RewardBean.class));
        }
        return item;
    }

    private static MoLiaoTaskInfoBean tasks(List<MoLiaoTaskInfoBean.ItemBean> daily, List<MoLiaoTaskInfoBean.ItemBean> weekly) {
        return new MoLiaoTaskInfoBean(Collections.emptyList(), daily, weekly);
    }

    @Test
    public void tasksCountOnceTheirRewardIsReceivedAndRewardsLeftAreSummed() {
        MoLiaoTaskInfoBean bean = tasks(
                Arrays.asList(task(MoLiaoTaskInfoBean.ItemBean.STATE_RECEIVED, null), task(MoLiaoTaskInfoBean.ItemBean.STATE_NOT_RECEIVE, null)),
                Collections.singletonList(task(MoLiaoTaskInfoBean.ItemBean.STATE_RECEIVED, null)));
        assertFalse(TaskUtil.isAllDailyTaskCompleted(bean));
        assertTrue(TaskUtil.isAllWeeklyTaskCompleted(bean));
        // Two empty lists count as all done, so the daily check is true when there are no tasks.
        assertTrue(TaskUtil.isAllDailyTaskCompleted(tasks(Collections.emptyList(), Collections.emptyList())));

        // What is left: diamonds and money (num / withdraw ratio) of the tasks not yet received.
        bean = tasks(Arrays.asList(
                task(MoLiaoTaskInfoBean.ItemBean.STATE_NOT_COMPLETE, "{\"type\":0,\"item\":{\"id\":2,\"num\":150}}"),
                task(MoLiaoTaskInfoBean.ItemBean.STATE_NOT_COMPLETE, "{\"type\":1,\"item\":{\"id\":3,\"num\":1,\"max\":20}}"),
                task(MoLiaoTaskInfoBean.ItemBean.STATE_RECEIVED, "{\"type\":0,\"item\":{\"id\":2,\"num\":500}}"),
                task(MoLiaoTaskInfoBean.ItemBean.STATE_NOT_COMPLETE, null)),
                Collections.singletonList(task(MoLiaoTaskInfoBean.ItemBean.STATE_NOT_COMPLETE, "{\"type\":0,\"item\":{\"id\":2,\"num\":800}}")));
        Pair<Double, Double> daily = TaskUtil.getDailyRewardRMBNum(bean);
        // The 20 matches the type 1 item's max of 20, not its num of 1.
        assertEquals(20, daily.first, 0.001);
        // The 1.5 comes from the type 0 item's num: 150 / 100 = 1.5. The received item's 500 is
        // left out.
        assertEquals(1.5, daily.second, 0.001);
        // The single weekly item gives 800 / 100 = 8.
        assertEquals(8, TaskUtil.getWeeklyRewardRMBNum(bean), 0.001);
    }
}
