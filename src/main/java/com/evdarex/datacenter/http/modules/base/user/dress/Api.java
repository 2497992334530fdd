/*
 * Static request helpers for dress items: list items by type, put an item on or take it off, and
 * fetch dress info for several users at once. Each method builds a fresh parameter map, sends it
 * through a new HttpBuilder to its path and returns a Single. putOn and takeOff use buildOptional
 * and yield Optional beans. list and info use build with typed beans.
 */
package com.evdarex.datacenter.http.modules.base.user.dress;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.PutOnBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.TakeOffBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api {
    private static final String PATH_LIST = "/api/user/dress/list";
    private static final String PATH_PUT_ON = "/api/user/dress/put_on";
    private static final String PATH_TAKE_OFF = "/api/user/dress/take_off";
    private static final String PATH_INFO = "/api/user/dress/info";

    /**
     * type is forwarded unchanged. Its meaning is not interpreted here.
     */
    public static Single<ListBean> list(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        return HttpBuilder
                .newInstance()
                .url(PATH_LIST)
                .params(map)
                .build(ListBean.class);
    }

    /**
     * The response arrives wrapped in Optional, so callers should check whether a value is present
     * before using it.
     */
    public static Single<Optional<PutOnBean>> putOn(long itemId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemId", itemId);
        return HttpBuilder
                .newInstance()
                .url(PATH_PUT_ON)
                .params(map)
                .buildOptional(PutOnBean.class);
    }

    /**
     * Sends the same itemId parameter as putOn but to the take-off path. The result is likewise
     * wrapped in Optional.
     */
    public static Single<Optional<TakeOffBean>> takeOff(long itemId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("itemId", itemId);
        return HttpBuilder
                .newInstance()
                .url(PATH_TAKE_OFF)
                .params(map)
                .buildOptional(TakeOffBean.class);
    }

    /**
     * One call covers every id in userIds, and all of them share the single type value.
     */
    public static Single<InfoBean> info(List<Long> userIds, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userIds", userIds);
        map.put("type", type);
        return HttpBuilder
                .newInstance()
                .url(PATH_INFO)
                .params(map)
                .build(InfoBean.class);
    }
}
