/*
 * Wraps two account log endpoints as static calls returning RxJava Singles. exchangeLogs sends its
 * values as a JSON body string, while getLogs passes them as a map through params.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.account;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api
{
    private static final String PATH_EXCHANGE_LOGS = "/api/user/account/exchange_logs";
    private static final String PATH_LOGS = "/api/user/account/logs";

    public static Single<ExchangeLogsBean> exchangeLogs(Long lastId, int pageSize)
    {
        JSONObject pJson = new JSONObject();
        try
        {
            // A null lastId leaves the key out of the JSON entirely rather than sending a null
            // value.
            if (lastId != null)
                pJson.put("lastId", lastId);
            pJson.put("pageSize", pageSize);
        }
        catch (JSONException e)
        {
            // JSONObject.put declares JSONException, so a failure becomes an error Single instead
            // of being thrown to the caller.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE_LOGS)
                .jsonParams(pJson.toString())
                .build(ExchangeLogsBean.class);
    }

    public static Single<LogsBean> getLogs(int coinId, Long lastId, Integer num)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("coinId", coinId);
        if (lastId != null)
            params.put("lastId", lastId);
        // Unlike lastId, num is put even when null, so the map may carry a null value under that
        // key.
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }
}
