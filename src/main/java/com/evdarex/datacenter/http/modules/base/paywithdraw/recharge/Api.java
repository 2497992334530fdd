/*
 * Wraps four recharge endpoints: listing channels, submitting an order, paging through orders and
 * listing trader channels. Each one builds a request with HttpBuilder and returns an RxJava Single
 * typed to its bean. The two calls that take arguments pass them in a params map and leave
 * optional values out.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.recharge;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.SubmitOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.recharge.beans.TraderChannelsBean;

import io.reactivex.Single;

import java.util.HashMap;

public final class Api {
    private static final String PATH_CHANNELS = "/api/trans/charge/channels";
    private static final String PATH_SUBMIT_ORDER = "/api/trans/charge/submitOrder";
    private static final String PATH_QUERY_ORDER = "/api/trans/charge/queryOrder";
    private static final String PATH_TRADER_CHANNELS = "/api/trans/charge/traderChannels";

    public static Single<ChannelsBean> getChannels() {
        return HttpBuilder.newInstance()
                .url(PATH_CHANNELS)
                .build(ChannelsBean.class);
    }

    public static Single<SubmitOrderBean> submitOrder(int channelId, double amount, String remark) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("amount", amount);
        // TextUtils.isEmpty covers both null and "", so an absent remark is left out of the map
        // entirely instead of being sent as an empty value.
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_ORDER)
                .params(params)
                .build(SubmitOrderBean.class);
    }

    /**
     * A null lastId sends only num, e.g. num 20, while a non-null one is added too, e.g. lastId
     * 120 with num 20. The boxed Long is what allows the omitted case.
     */
    public static Single<QueryOrderBean> queryOrder(Long lastId, int num) {
        HashMap<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_QUERY_ORDER)
                .params(params)
                .build(QueryOrderBean.class);
    }

    public static Single<TraderChannelsBean> getTraderChannels() {
        return HttpBuilder.newInstance()
                .url(PATH_TRADER_CHANNELS)
                .build(TraderChannelsBean.class);
    }
}
