/*
 * Static calls for the user reputation endpoints: reading its config and info, withdrawing at a
 * given level, and paging the withdrawal log. Each method starts an HttpBuilder chain from a path
 * constant and holds no state. In this file only withdraw goes through buildOptional, and its
 * WithdrawBean declares no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.reputation;

import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.WithdrawBean;
import com.evdarex.datacenter.http.modules.base.user.reputation.beans.WithdrawLogBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_INFO = "/api/user/reputation/info";
    private static final String PATH_CONFIG = "/api/user/reputation/config";
    private static final String PATH_WITHDRAW = "/api/user/reputation/withdraw";
    private static final String PATH_WITHDRAW_LOG = "/api/user/reputation/withdraw_log";

    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * level is boxed to Integer in the map. There is no range check here, so zero or negative
     * values are sent as given.
     */
    public static Single<Optional<WithdrawBean>> withdraw(
            int level) {

        Map<String, Object> params = new HashMap<>();
        params.put("level", level);

        return HttpBuilder.newInstance()
                .url(PATH_WITHDRAW)
                .params(params)
                .buildOptional(WithdrawBean.class);
    }

    /**
     * pageSize is always sent and lastId only when not null. For example, withdrawLog(20, null)
     * sends only pageSize=20, while withdrawLog(20, 57L) sends pageSize=20 and lastId=57.
     */
    public static Single<WithdrawLogBean> withdrawLog(
            int pageSize,
            @Nullable Long lastId) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        if (lastId != null) {
            params.put("lastId", lastId);
        }

        return HttpBuilder.newInstance()
                .url(PATH_WITHDRAW_LOG)
                .params(params)
                .build(WithdrawLogBean.class);
    }
}
