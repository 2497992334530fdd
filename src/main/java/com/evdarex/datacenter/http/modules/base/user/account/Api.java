/*
 * Builds the account requests for a user's balance in one currency and for a page of that
 * currency's transaction log. Each method puts its arguments into a HashMap and passes it with a
 * fixed path to a new HttpBuilder, which builds a Single of the response bean.
 */
package com.evdarex.datacenter.http.modules.base.user.account;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.account.beans.LogsBean;

import io.reactivex.Single;

import java.util.HashMap;

public final class Api {
    private static final String PATH_COIN_NUM = "/api/user/account/coinNum";
    private static final String PATH_LOGS = "/api/user/account/logs";

    /**
     * 获取余额
     *
     * @param coinId 货币id
     * @return {@link CoinNumBean}
     */
    public static Single<CoinNumBean> getCoinNum(int coinId) {
        HashMap<String, Object> params = new HashMap<>();
        // The int coinId is autoboxed, so this parameter is always present; it takes the values in
        // account Constants.
        params.put("coinId", coinId);
        return HttpBuilder.newInstance()
                .url(PATH_COIN_NUM)
                .params(params)
                .build(CoinNumBean.class);
    }


    /**
     * 获取用户交易日志
     *
     * @param lastId 上次获取的最后一条的id，不传就从最新开始找（可选）
     * @param coinId 货币id
     * @param num    需要获取的数量
     * @return {@link LogsBean}
     */
    public static Single<LogsBean> getLogs(int coinId, Long lastId, Integer num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        // lastId is the paging cursor: when it is null the key is left out, while num is put even
        // if it is null.
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }
}
