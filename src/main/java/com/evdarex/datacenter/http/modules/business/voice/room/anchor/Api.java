/*
 * Builds HTTP requests for the voice-room anchor endpoints through HttpBuilder, and each static
 * method returns an RxJava Single of its bean type. Paths are fixed constants, and parameters go
 * into a HashMap that is passed to params. users() and rooms() add a step after the response: they
 * gather the TUser objects it holds and pass them to UserInfoProxy.addOrUpdateList before emitting
 * the bean. Subscribers therefore get the bean only after that call succeeds, and a failure there
 * fails the whole Single. The other methods return the built Single directly.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api
{
    private static final String PATH_USERS = "/api/voiceroom/anchor/users";
    private static final String PATH_ROOMS = "/api/voiceroom/anchor/rooms";
    private static final String PATH_RECOMMEND = "/api/voiceroom/anchor/recommend";

    private static final String PATH_TASK_LIST = "/api/voiceroom/anchor/task/list";
    private static final String PATH_TASK_REWARD = "/api/voiceroom/anchor/task/reward";
    private static final String PATH_TASK_LOG = "/api/voiceroom/anchor/task/log";

    public static Single<UsersBean> users()
    {
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .build(UsersBean.class)
                .flatMap(bean ->
                {
                    // getUsers() must be non-null here. With an empty array the proxy is not
                    // called and the bean is emitted at once through Single.just.
                    if (bean.getUsers().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // The list is presized to the entry count, and each UserBean adds its TUser in
                    // array order.
                    List<TUser> users = new ArrayList<>(bean.getUsers().length);
                    for (UsersBean.UserBean user : bean.getUsers())
                    {
                        users.add(user.getUser());
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(b -> bean);
                });
    }

    public static Single<RoomsBean> rooms()
    {
        return HttpBuilder.newInstance()
                .url(PATH_ROOMS)
                .build(RoomsBean.class)
                .flatMap(bean ->
                {
                    // Follows the same pattern as users(), but the TUser it collects from each
                    // room is that room's owner.
                    if (bean.getRooms().length == 0)
                    {
                        return Single.just(bean);
                    }
                    List<TUser> owners = new ArrayList<>(bean.getRooms().length);
                    for (RoomsBean.RoomBean room : bean.getRooms())
                    {
                        owners.add(room.getOwner());
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(owners)
                            .map(b -> bean);
                });
    }

    public static Single<RecommendBean> recommend()
    {
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .build(RecommendBean.class);
    }

    public static Single<TaskListBean> taskList(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LIST)
                .params(params)
                .build(TaskListBean.class);
    }

    /**
     * Unlike the other methods, this one uses buildOptional, so the Single emits an Optional
     * wrapper instead of the bean itself.
     */
    public static Single<Optional<TaskRewardBean>> taskReward(long roomId, long taskId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_REWARD)
                .params(params)
                .buildOptional(TaskRewardBean.class);
    }

    public static Single<TaskLogBean> taskLog(long roomId, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // A null lastId leaves the key out of params entirely instead of sending null, while
        // roomId and pageSize are always sent.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LOG)
                .params(params)
                .build(TaskLogBean.class);
    }
}
