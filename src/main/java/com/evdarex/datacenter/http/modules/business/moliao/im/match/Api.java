/*
 * Builds the two match requests as static calls, each from a fresh HttpBuilder, so no state is
 * shared and they can run in any order. start sends the type in a params map and decodes a
 * StartBean, while cancel sends no parameters and decodes through buildOptional into an
 * Optional-wrapped CancelBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.match;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.beans.StartBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_START = "/api/chat/match/start";
    private static final String PATH_CANCEL = "/api/chat/match/cancel";

    public static Single<StartBean> start(int type) {
        Map<String, Object> params = new HashMap<>();
        // The int is boxed and stored under key "type"; no range check is done on it.
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .params(params)
                .build(StartBean.class);
    }

    public static Single<Optional<CancelBean>> cancel() {
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .buildOptional(CancelBean.class);
    }
}
