/*
 * Fetches one user's VIP information. The user id is put in a new parameter map, the request is
 * sent to the info path, and the reply comes back through buildOptional as a Single of an Optional
 * InfoBean. That lets the caller handle a missing bean without a null check.
 */
package com.evdarex.datacenter.http.modules.base.user.vip;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public final class Api {
    private final static String PATH_INFO = "/api/user/vip/info";

    public static Single<Optional<InfoBean>> info(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .buildOptional(InfoBean.class);
    }

}
