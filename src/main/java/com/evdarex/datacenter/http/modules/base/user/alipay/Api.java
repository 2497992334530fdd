/*
 * Builds the request for the user's Alipay binding info, returned as a Single of InfoBean.
 */
package com.evdarex.datacenter.http.modules.base.user.alipay;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.alipay.beans.InfoBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_INFO = "/api/user/alipay/info";

    /**
     * 获取支付宝绑定信息
     *
     * @return {@link InfoBean}
     */
    public static Single<InfoBean> info() {
        // This request takes no parameters, so params is never called and only the path and the
        // bean class are set.
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }
}
