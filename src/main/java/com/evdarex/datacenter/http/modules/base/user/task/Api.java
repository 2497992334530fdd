/*
 * Wraps four task endpoints as static methods, and each one starts its request from
 * HttpBuilder.newInstance() with a fixed path. list and state send no parameters, and reward sends
 * the task id and yields Single<Optional<RewardBean>> through buildOptional. taskLog pages through
 * the log by sending back the previous lastId. The class keeps no state between calls.
 */
package com.evdarex.datacenter.http.modules.base.user.task;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    /**
     * 列表。
     */
    private static final String PATH_LIST = "/api/user/task/list";
    /**
     * 领取任务奖励。
     */
    private static final String PATH_REWARD = "/api/user/task/reward";
    /**
     * 任务中心的日志。
     */
    private static final String PATH_LOG = "/api/user/task/log";
    /**
     * 状态。
     */
    private static final String PATH_STATE = "/api/user/task/state";

    /**
     * 列表。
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
        // The long is autoboxed to a Long when it goes into the Object-valued map.
        map.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_REWARD)
                .params(map)
                .buildOptional(RewardBean.class);
    }

    /**
     * 任务中心的日志。
     *
     * @param lastId   前一次请求的 lastId，初次不传
     * @param pageSize 页面大小
     */
    public static Single<TaskLogBean> taskLog(Long lastId, int pageSize) {
        HashMap<String, Object> map = new HashMap<>();
        // An absent lastId is left out of the map rather than sent as null: taskLog(null, 20)
        // sends only pageSize=20, while taskLog(123L, 20) sends lastId=123 and pageSize=20.
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LOG)
                .params(map)
                .build(TaskLogBean.class);
    }

    /**
     * 状态。
     */
    public static Single<StateBean> state() {
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }

}
