/*
 * Sends the voice-room match requests through HttpBuilder and returns each one as an RxJava
 * Single. Each method creates its own builder and, when it has arguments, a new parameter map, so
 * calls share no state. start, cancel, agree, refuse, orderStart and orderStop use buildOptional
 * and yield an Optional of a bean with no fields. stop, orderInfo, logs and config use build and
 * yield the parsed bean. Only logs post-processes its response: it caches the users it names in
 * UserInfoProxy before emitting the page.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.AgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.OrderStopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.StopBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_START = "/api/voiceroom/match/start";
    private static final String PATH_CANCEL = "/api/voiceroom/match/cancel";
    private static final String PATH_AGREE = "/api/voiceroom/match/agree";
    private static final String PATH_REFUSE = "/api/voiceroom/match/refuse";
    private static final String PATH_STOP = "/api/voiceroom/match/stop";

    private static final String PATH_ORDER_START = "/api/voiceroom/match/order/start";
    private static final String PATH_ORDER_INFO = "/api/voiceroom/match/order/info";
    private static final String PATH_ORDER_STOP = "/api/voiceroom/match/order/stop";

    private static final String PATH_LOGS = "/api/voiceroom/match/logs";
    private static final String PATH_CONFIG = "/api/voiceroom/match/config";

    /**
     * No parameters are sent; the request carries only the path.
     */
    public static Single<Optional<StartBean>> start() {
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .buildOptional(StartBean.class);
    }

    public static Single<Optional<CancelBean>> cancel() {
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .buildOptional(CancelBean.class);
    }

    /**
     * orderId is sent under the key orderId. refuse below sends the same single parameter to its
     * own path.
     */
    public static Single<Optional<AgreeBean>> agree(long orderId) {
        Map<String, Object> options = new HashMap<>();
        options.put("orderId", orderId);
        return HttpBuilder.newInstance()
                .url(PATH_AGREE)
                .params(options)
                .buildOptional(AgreeBean.class);
    }

    public static Single<Optional<RefuseBean>> refuse(long orderId) {
        Map<String, Object> options = new HashMap<>();
        options.put("orderId", orderId);
        return HttpBuilder.newInstance()
                .url(PATH_REFUSE)
                .params(options)
                .buildOptional(RefuseBean.class);
    }

    /**
     * Unlike cancel, this uses build and returns a StopBean with duration, payout and income
     * values rather than an Optional.
     */
    public static Single<StopBean> stop() {
        return HttpBuilder.newInstance()
                .url(PATH_STOP)
                .build(StopBean.class);
    }

    /**
     * Both acceptNewUser and giftNum are always sent, and OrderInfoBean has fields with these same
     * names.
     */
    public static Single<Optional<OrderStartBean>> orderStart(boolean acceptNewUser, int giftNum) {
        Map<String, Object> options = new HashMap<>();
        options.put("acceptNewUser", acceptNewUser);
        options.put("giftNum", giftNum);
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_START)
                .params(options)
                .buildOptional(OrderStartBean.class);
    }

    public static Single<OrderInfoBean> orderInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_INFO)
                .build(OrderInfoBean.class);
    }

    public static Single<Optional<OrderStopBean>> orderStop() {
        return HttpBuilder.newInstance()
                .url(PATH_ORDER_STOP)
                .buildOptional(OrderStopBean.class);
    }

    /**
     * Pages through the match logs. A null lastId leaves that key out rather than sending null,
     * and pageSize is always sent. No room id is part of this request.
     */
    public static Single<LogsBean> logs(@Nullable Long lastId, int pageSize) {
        Map<String, Object> options = new HashMap<>();
        if (lastId != null) {
            options.put("lastId", lastId);
        }
        options.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(options)
                .build(LogsBean.class)
                .flatMap(result -> {
                    // An empty page skips the cache write and is emitted directly.
                    if (result.getLogs().length == 0) {
                        return Single.just(result);
                    }
                    // Deduplicate users by id before caching them
                    Map<Long, TUser> map = new HashMap<>();
                    // The map is keyed by user id, so a user who appears in several logs is cached
                    // once and the last occurrence wins. For example, logs for users 7, 9, 7 give
                    // two entries, and id 7 holds the third log's TUser. getUserId is called
                    // directly on each log's user.
                    for (LogsBean.LogBean it : result.getLogs()) {
                        TUser user = it.getUser();
                        map.put(user.getUserId(), user);
                    }
                    // HashMap values come out in no defined order, so the cached list need not
                    // follow the log order.
                    List<TUser> users = new ArrayList<>(map.values());
                    // The result from the proxy is discarded, and the original LogsBean is emitted
                    // once the write emits.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(ignore -> result);
                });
    }

    /**
     * Sends no parameters and parses the response as ConfigBean through build.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
}
