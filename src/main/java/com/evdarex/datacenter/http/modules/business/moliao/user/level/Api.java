/*
 * Fetches the user level configuration from a single endpoint as a Single of ConfigsBean. It is
 * the only wrapper in this document that sets no JSON body before build.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.level;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean;

import io.reactivex.Single;

public final class Api
{
    private static final String PATH_CONFIGS = "/api/user/level/configs";

    public static Single<ConfigsBean> configs()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIGS)
                .build(ConfigsBean.class);
    }
}
