/*
 * Sends requests to the four daily activity paths under the hall API. Each static method starts a
 * fresh HttpBuilder, sets one path constant and returns a Single. The two info calls map the reply
 * straight to a bean with build, while registerAward and giftSale use buildOptional, so their
 * Single carries an Optional. Only giftSale sends parameters; the other three send none.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity;

import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_REGISTER_INFO = "/api/hall/daily_activity/register/info";
    private static final String PATH_REGISTER_AWARD = "/api/hall/daily_activity/register/award";
    private static final String PATH_GIFT_SALE_INFO = "/api/hall/daily_activity/gift_sale/info";
    private static final String PATH_GIFT_SALE = "/api/hall/daily_activity/gift_sale";

    /**
     * No parameter map is set here, so the request carries only the path.
     */
    public static Single<RegisterInfoBean> registerInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_INFO)
                .build(RegisterInfoBean.class);
    }

    public static Single<Optional<RegisterAwardBean>> registerAward() {
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_AWARD)
                .buildOptional(RegisterAwardBean.class);
    }

    public static Single<GiftSaleInfoBean> giftSaleInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SALE_INFO)
                .build(GiftSaleInfoBean.class);
    }

    public static Single<Optional<GiftSaleBean>> giftSale(List<GiftSaleParamBean> gifts) {
        Map<String, Object> params = new HashMap<>();
        // Gson serializes the whole list into one JSON string stored under the gifts key, so an
        // empty list is sent as "[]" rather than leaving the key out.
        params.put("gifts", new Gson().toJson(gifts));
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SALE)
                .params(params)
                .buildOptional(GiftSaleBean.class);
    }
}
