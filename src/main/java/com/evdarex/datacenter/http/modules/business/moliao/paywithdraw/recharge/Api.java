/*
 * Requests the hammer charge endpoint with no parameters and no body, decoding the reply into
 * HammerBean as a Single.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans.HammerBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_HAMMER = "/api/trans/charge/hammer";

    public static Single<HammerBean> hammer() {
        return HttpBuilder.newInstance()
                .url(PATH_HAMMER)
                .build(HammerBean.class);
    }
}
