/*
 * Static wrappers for the task endpoints, each returning the request as a Single. Two list calls
 * fetch whole task lists as ListBean or ListV2Bean with no parameters. reward and infoV2 each take
 * one task id. reward passes it through a parameter map, while infoV2 sends it as a JSON body and
 * returns a single ListV2Bean.TaskBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.taskv2;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.RewardBean;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_LIST = "/api/user/task_v2/list";
    private static final String PATH_REWARD = "/api/user/task_v2/reward";
    private static final String PATH_LIST_V2 = "/api/user/task_v2/list_v2";
    private static final String PATH_INFO_V2 = "/api/user/task_v2/info";

    public static Single<ListBean> list()
    {
        // Neither params nor jsonParams is set, so the request carries no task arguments.
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .build(ListBean.class);
    }

    public static Single<RewardBean> reward(long taskId)
    {
        // The id goes through the params map rather than a JSON string, unlike infoV2, which sends
        // the same key as {"taskId":...}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);

        return HttpBuilder.newInstance()
                .url(PATH_REWARD)
                .params(params)
                .build(RewardBean.class);
    }


    /**
     * 返回任务列表。
     */
    public static Single<ListV2Bean> listV2()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V2)
                .build(ListV2Bean.class);
    }

    /**
     * 返回任务id的任务信息。
     * @param taskId
     */
    public static Single<ListV2Bean.TaskBean> infoV2(long taskId)
    {
        JSONObject object = new JSONObject();
        try
        {
            // JSONObject.put declares JSONException; the failure is returned as an errored Single
            // instead of being thrown.
            object.put("taskId", taskId);
        }
        catch (JSONException e)
        {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_INFO_V2)
                .jsonParams(object.toString())
                .build(ListV2Bean.TaskBean.class);
    }
}
