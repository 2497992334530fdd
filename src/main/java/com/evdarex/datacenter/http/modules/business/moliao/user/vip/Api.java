/*
 * Exposes one call that posts an empty JSON object, the string "{}", to the privileges path and
 * returns a Single that emits the response as a PrivilegesBean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.vip;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;

import io.reactivex.Single;

import org.json.JSONObject;

public class Api {
    private static final String PATH_PRIVILEGES = "/api/user/vip/privileges";

    public static Single<PrivilegesBean> privileges() {
        return HttpBuilder.newInstance()
                .url(PATH_PRIVILEGES)
                .jsonParams(new JSONObject().toString())
                .build(PrivilegesBean.class);
    }
}
