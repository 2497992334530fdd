/*
 * Wraps the voice-room box endpoints as RxJava Singles built through HttpBuilder, with one static
 * method per endpoint. Each method fills a params map and decodes the response into a bean. The
 * calls that return lists (all, openable, myCreated, myOpened, openLogs) then chain a flatMap
 * step. That step gathers every TUser embedded in the response into a map keyed by user id and
 * hands them to UserInfoProxy.addOrUpdateList. Only after that update finishes does the Single
 * emit the decoded bean, so subscribers receive the response after the user cache has been
 * refreshed.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static request methods; each call builds a fresh HttpBuilder, so calls share
 * no state here.
 */
public class Api {
    /**
     * Relative endpoint paths given to HttpBuilder.url; the open-logs path sits under the open
     * path.
     */
    private static final String PATH_GIFT = "/api/voiceroom/box/gift";
    private static final String PATH_CREATE = "/api/voiceroom/box/create";
    private static final String PATH_OPEN = "/api/voiceroom/box/open";
    private static final String PATH_OPEN_LOGS = "/api/voiceroom/box/open/logs";
    private static final String PATH_ALL = "/api/voiceroom/box/all";
    private static final String PATH_OPENABLE = "/api/voiceroom/box/openable";
    private static final String PATH_MY_CREATED = "/api/voiceroom/box/my/created";
    private static final String PATH_MY_OPENED = "/api/voiceroom/box/my/opened";

    /**
     * Takes no arguments and sets no params before building.
     */
    public static Single<GiftListBean> gift() {
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .build(GiftListBean.class);
    }

    /**
     * Unlike the other calls this uses buildOptional, so the Single emits an Optional around
     * CreateBean rather than the bean itself; CreateBean declares no fields.
     */
    public static Single<Optional<CreateBean>> create(long roomId, long giftId) {
        // The long arguments are autoboxed into the Object-valued map and sent as named request
        // parameters.
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .buildOptional(CreateBean.class);
    }

    /**
     * Emits the gift id and gift count held in OpenBean; no user refresh follows.
     */
    public static Single<OpenBean> open(long roomId, long boxId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(params)
                .build(OpenBean.class);
    }

    /**
     * After decoding, each log's user is pushed to UserInfoProxy before the bean is emitted.
     */
    public static Single<OpenLogsBean> openLogs(long boxId) {
        Map<String, Object> params = new HashMap<>();
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN_LOGS)
                .params(params)
                .build(OpenLogsBean.class)
                .flatMap(openLogsBean -> {
                    // An empty logs array skips the proxy call and emits the bean at once.
                    if (openLogsBean.getLogs().length == 0)
                        return Single.just(openLogsBean);

                    // Keying by user id removes duplicates: if user 42 appears in three log
                    // entries, only the last TUser seen for 42 is kept and sent once.
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (OpenLogsBean.LogBean log : openLogsBean.getLogs()) {
                        // Each log entry must carry a user, since getUserId is called on it with
                        // no null check.
                        TUser user = log.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    // map discards the proxy's result and re-emits the decoded bean; an error from
                    // addOrUpdateList reaches the subscriber through flatMap and fails the whole
                    // call.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> openLogsBean);
                });
    }

    /**
     * Paged listing: a null lastId leaves that key out of the request entirely instead of sending
     * null, while pageSize is always sent.
     */
    public static Single<AllBean> all(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_ALL)
                .params(params)
                .build(AllBean.class)
                .flatMap(allBean -> {
                    // No boxes means there are no users to refresh, so the bean is emitted without
                    // touching the proxy.
                    if (allBean.getBoxes().length == 0)
                        return Single.just(allBean);
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (BoxInfoBean box : allBean.getBoxes()) {
                        // The creator is read without a null check, so every box must have one.
                        TUser u = box.getUser();
                        userMap.put(u.getUserId(), u);
                        TUser w = box.getWinner();
                        // Winner is optional; when present it shares the map with creators, so a
                        // box created and won by user 7 yields one entry for 7.
                        if (w != null) {
                            userMap.put(w.getUserId(), w);
                        }
                    }
                    // The proxy result is ignored and the page itself is emitted once the user
                    // update completes.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> allBean);
                });
    }

    /**
     * Same paging and user-refresh steps as all, against the openable path and bean.
     */
    public static Single<OpenableBean> openable(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_OPENABLE)
                .params(params)
                .build(OpenableBean.class)
                .flatMap(openableBean -> {
                    if (openableBean.getBoxes().length == 0)
                        return Single.just(openableBean);
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (BoxInfoBean box : openableBean.getBoxes()) {
                        TUser u = box.getUser();
                        userMap.put(u.getUserId(), u);
                        TUser w = box.getWinner();
                        if (w != null) {
                            userMap.put(w.getUserId(), w);
                        }
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> openableBean);
                });
    }

    /**
     * Same paging and user-refresh steps as all, against the created-by-me path and bean.
     */
    public static Single<MyCreatedBean> myCreated(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MY_CREATED)
                .params(params)
                .build(MyCreatedBean.class)
                .flatMap(myCreatedBean -> {
                    if (myCreatedBean.getBoxes().length == 0)
                        return Single.just(myCreatedBean);
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (BoxInfoBean box : myCreatedBean.getBoxes()) {
                        TUser u = box.getUser();
                        userMap.put(u.getUserId(), u);
                        TUser w = box.getWinner();
                        if (w != null) {
                            userMap.put(w.getUserId(), w);
                        }
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> myCreatedBean);
                });
    }

    /**
     * Same paging as the other list calls, but each entry wraps its box, so users are read through
     * getBox.
     */
    public static Single<MyOpenedBean> myOpened(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MY_OPENED)
                .params(params)
                .build(MyOpenedBean.class)
                .flatMap(myOpenedBean -> {
                    if (myOpenedBean.getBoxes().length == 0)
                        return Single.just(myOpenedBean);
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (MyOpenedBean.BoxBean box : myOpenedBean.getBoxes()) {
                        // getBox must be non-null for every entry, because its user is read with
                        // no check.
                        TUser u = box.getBox().getUser();
                        userMap.put(u.getUserId(), u);
                        TUser w = box.getBox().getWinner();
                        if (w != null) {
                            userMap.put(w.getUserId(), w);
                        }
                    }
                    // As in the other list calls, the proxy update must finish before the bean is
                    // emitted.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> myOpenedBean);
                });
    }
}
