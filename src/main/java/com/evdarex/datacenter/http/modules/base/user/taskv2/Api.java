/*
 * Wraps the two task_v2 endpoints. list sends no parameters and yields a Single of the taskv2
 * ListBean, while reward puts the task id into a map and uses buildOptional to yield
 * Single<Optional<RewardBean>>. It matches the task package's list and reward in shape but uses
 * different paths and bean types, so the results of the two packages are not interchangeable.
 */
package com.evdarex.datacenter.http.modules.base.user.taskv2;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.taskv2.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.taskv2.beans.RewardBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    /**
     * 列表。
     */
    private static final String PATH_LIST = "/api/user/task_v2/list";

    /**
     * 领取任务奖励。
     */
    private static final String PATH_REWARD = "/api/user/task_v2/reward";


    /**
     * 任务列表。
     */
    public static Single<ListBean> list() {
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .build(ListBean.class);
    }

    /**
     * 领取任务奖励。
     *
     * @param taskId 任务 id。
     */
    public static Single<Optional<RewardBean>> reward(
            long taskId
    ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_REWARD)
                .params(map)
                .buildOptional(RewardBean.class);
    }
}
