/*
 * Builds the egg-feature requests: smash, per-room logs, all logs and config each put their
 * arguments into a parameter map and send it through HttpBuilder to a fixed path, turning the
 * reply into a bean. The two log calls then gather the users inside the reply, remove repeats by
 * user id and pass them to UserInfoProxy.addOrUpdateList. They emit the original bean only after
 * that call finishes, so a subscriber sees logs whose users are already in the user store.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.AllLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.SmashBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Api {
    /**
     * Relative paths, joined to a base address by HttpBuilder.url; each public method uses exactly
     * one of them.
     */
    private static final String PATH_SMASH = "/api/voiceroom/egg/smash";
    private static final String PATH_LOGS = "/api/voiceroom/egg/logs";
    private static final String PATH_ALL_LOGS = "/api/voiceroom/egg/all/logs";
    private static final String PATH_CONFIG = "/api/voiceroom/egg/config";

    /**
     * Sends roomId, num and type unchanged and returns the parsed SmashBean with no further
     * processing.
     */
    public static Single<SmashBean> smash(long roomId, int num, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        map.put("num", num);
        map.put("type", type);
        return HttpBuilder
                .newInstance()
                .url(PATH_SMASH)
                .params(map)
                .build(SmashBean.class);
    }

    /**
     * lastId is a boxed Long so that null can mean no cursor; in that case the key is left out of
     * the request entirely rather than sent as zero.
     */
    public static Single<LogsBean> logs(long roomId, Long lastId, int pageSize, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        if (lastId != null) {
            map.put("lastId", lastId);
        }

        map.put("pageSize", pageSize);
        map.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(map)
                .build(LogsBean.class)
                .flatMap(bean -> {
                    // An empty page skips the user store call and emits the bean straight away.
                    if (bean.getLogs().length == 0) {
                        return Single.just(bean);
                    }

                    // Keyed by userId so repeats collapse: logs from users 111, 111 and 222 give
                    // two entries, and for 111 the later entry's object replaces the earlier one.
                    Map<Long, TUser> userMap = new HashMap<>();
                    LogsBean.LogBean[] logs = bean.getLogs();
                    for (LogsBean.LogBean b: logs) {
                        TUser user = b.getUser();
                        userMap.put(user.getUserId(), user);
                    }

                    // The result of addOrUpdateList is dropped; mapping back to bean makes the
                    // Single emit the reply once the store work succeeds, and an error there fails
                    // the whole call.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                    .map(tUsers -> bean);
                });
    }

    /**
     * Same flow as logs but with only a type parameter, no room, cursor or page size.
     */
    public static Single<AllLogsBean> allLogs(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_ALL_LOGS)
                .params(map)
                .build(AllLogsBean.class)
                .flatMap(bean -> {
                    // As in logs, an empty array returns the reply without touching the user
                    // store.
                    if (bean.getLogs().length == 0) {
                        return Single.just(bean);
                    }

                    Map<Long, TUser> userMap = new HashMap<>();
                    AllLogsBean.LogBean[] logs = bean.getLogs();
                    for (AllLogsBean.LogBean b: logs) {
                        TUser user = b.getUser();
                        userMap.put(user.getUserId(), user);
                    }

                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(tUsers -> bean);
                });
    }

    /**
     * Sends only type and returns the parsed ConfigBean directly.
     */
    public static Single<ConfigBean> config(int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .params(map)
                .build(ConfigBean.class);
    }
}
