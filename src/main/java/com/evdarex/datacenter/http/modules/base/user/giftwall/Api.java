/*
 * Builds the gift-wall info request: info puts the user id under the key userId, and passes the
 * path and params to a new HttpBuilder, which yields a Single of InfoBean.
 */
package com.evdarex.datacenter.http.modules.base.user.giftwall;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    private static final String PATH_INFO = "/api/user/giftwall/info";

    public static Single<InfoBean> info(long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
