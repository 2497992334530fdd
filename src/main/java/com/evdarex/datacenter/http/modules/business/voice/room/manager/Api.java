/*
 * Sends the voice-room manager requests (list, add, remove and search) through HttpBuilder and
 * returns each one as an RxJava Single. Each method fills a new parameter map with its arguments,
 * sets the endpoint path and builds the request, so calls share no state. The list and search
 * calls chain a flatMap that writes the returned users into UserInfoProxy with addOrUpdateList,
 * and they emit the parsed bean only after that write emits. A failure of the write fails the
 * whole Single. Add and remove go through buildOptional and yield an Optional of a bean that has
 * no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.manager.beans.ManagerSearchBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_MANAGER_LIST = "/api/voiceroom/manager/list";
    private static final String PATH_MANAGER_ADD = "/api/voiceroom/manager/add";
    private static final String PATH_MANAGER_REMOVE = "/api/voiceroom/manager/remove";
    private static final String PATH_MANAGER_SEARCH = "/api/voiceroom/manager/search";

    /**
     * Requests one page of managers for roomId. A null lastId leaves that key out of the map
     * instead of sending null, while pageSize is always sent.
     */
    public static Single<ManagerListBean> managerList(long roomId, @Nullable Long lastId, int pageSize) {
        Map<String, Object> options = new HashMap<>();
        options.put("roomId", roomId);
        if (lastId != null) {
            options.put("lastId", lastId);
        }
        options.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_LIST)
                .params(options)
                .build(ManagerListBean.class)
                .flatMap(result -> {
                    // With no managers there is nothing to cache, so the bean is emitted directly
                    // without touching UserInfoProxy.
                    if (result.getManagers().length == 0) {
                        return Single.just(result);
                    }
                    // Cache the managers' user info before handing the list on
                    List<TUser> users = new ArrayList<>(result.getManagers().length);
                    // Users are added in response order with no deduplication, unlike the logs
                    // call in the match Api, which keys them by user id.
                    for (ManagerListBean.ManagerBean it : result.getManagers()) {
                        users.add(it.getUser());
                    }
                    // The result of addOrUpdateList is dropped, and map swaps it for the parsed
                    // page so callers get the manager list.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(ignore -> result);
                });
    }

    /**
     * Sends roomId and userId. ManagerAddBean declares no fields, so callers learn only success or
     * failure from the Single.
     */
    public static Single<Optional<ManagerAddBean>> managerAdd(long roomId, long userId) {
        Map<String, Object> options = new HashMap<>();
        options.put("roomId", roomId);
        options.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_ADD)
                .params(options)
                .buildOptional(ManagerAddBean.class);
    }

    public static Single<Optional<ManagerRemoveBean>> managerRemove(long roomId, long userId) {
        Map<String, Object> options = new HashMap<>();
        options.put("roomId", roomId);
        options.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_REMOVE)
                .params(options)
                .buildOptional(ManagerRemoveBean.class);
    }

    public static Single<ManagerSearchBean> managerSearch(long roomId, String keyword) {
        Map<String, Object> options = new HashMap<>();
        options.put("roomId", roomId);
        options.put("keyword", keyword);
        return HttpBuilder.newInstance()
                .url(PATH_MANAGER_SEARCH)
                .params(options)
                .build(ManagerSearchBean.class)
                .flatMap(result -> {
                    // When the response has no user, the bean passes through without a cache
                    // write. Otherwise that one user is wrapped in a one-element list for
                    // addOrUpdateList.
                    if (result.getUser() == null) {
                        return Single.just(result);
                    } else {
                        return UserInfoProxy.getInstance()
                                .addOrUpdateList(Collections.singletonList(result.getUser()))
                                .map(ignore -> result);
                    }
                });
    }
}
