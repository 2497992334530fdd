/*
 * Asks the online-state endpoint about a list of user ids and returns a Single typed to StateBean,
 * built through HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.base.online.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public final class Api {
    private static final String PATH_STATE = "/api/online/state";

    public static Single<StateBean> getState(List<Long> userIds){
        HashMap<String, Object> params = new HashMap<>();
        // The whole list goes in as one map value, and HttpBuilder decides how it is encoded.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .params(params)
                .build(StateBean.class);
    }
}
