/*
 * Holds two parameterless requests. Each sends the empty JSON object text {} through a new
 * HttpBuilder to its fixed path and returns a Single of the bean for that path.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.mine;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.MaxChargeBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;

import io.reactivex.Single;

import org.json.JSONObject;

/**
 * 说明：个人信息接口
 */
public class Api
{
    private static final String PATH_MAX_CHARGE = "/api/user/mine/max_charge";//充值最大限额
    private static final String PATH_RATING = "/api/user/mine/rating";//我的评级

    public static Single<MaxChargeBean> maxCharge()
    {
        JSONObject jsonObj = new JSONObject();
        return HttpBuilder
                .newInstance()
                .url(PATH_MAX_CHARGE)
                .jsonParams(jsonObj.toString())
                .build(MaxChargeBean.class);
    }

    /**
     * Same shape as maxCharge, differing only in the path and the result type RatingBean.
     */
    public static Single<RatingBean> rating()
    {
        JSONObject jsonObj = new JSONObject();
        return HttpBuilder
                .newInstance()
                .url(PATH_RATING)
                .jsonParams(jsonObj.toString())
                .build(RatingBean.class);
    }
}
