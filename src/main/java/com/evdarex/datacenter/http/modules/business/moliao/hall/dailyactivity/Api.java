package com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.FirstChargeInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.FirstChargeInfoV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;

import io.reactivex.Single;

/**
 * Static helpers that each build one request for the daily activity endpoints and return it as a
 * Single; no request is sent until the Single is subscribed.
 */
public class Api {
    /**
     * The old and new paths are both kept, so callers can pick either the old info call or the v2
     * one.
     */
    private static final String PATH_FIRST_CHARGE_INFO = "/api/hall/daily_activity/first_charge/info";//首冲信息（旧）
    private static final String PATH_REGISTER_AWARD = "/api/hall/daily_activity/register/award";//领取注册有礼
    private static final String PATH_FIRST_CHARGE_INFO_V2 = "/api/hall/daily_activity/first_charge/info_v2";//首冲信息（新）
    private static final String PATH_REGISTER_INFO_V2 = "/api/hall/daily_activity/register/info_v2";//注册信息（新）

    /**
     * 首冲礼包信息
     * 返回json对象，key为：
     * state 领取状态，整型，0 不可领取，1 可领取
     * ratio 赠送比率
     * max 最大赠送钻石数
     */
    public static Single<FirstChargeInfoBean> firstChargeInfo() {
        // No parameters are added to this request, only the path.
        return HttpBuilder.newInstance()
                .url(PATH_FIRST_CHARGE_INFO)
                .build(FirstChargeInfoBean.class);
    }

    /**
     * 领取注册有礼
     */
    public static Single<RegisterAwardBean> registerAward() {
        // Claiming takes no parameters, so which award is claimed depends only on the path.
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_AWARD)
                .build(RegisterAwardBean.class);
    }

    /**
     * 首冲礼包信息（新）
     * 返回json对象，key为：
     * activity 活动，json对象。key为：
     * isOpen 是否开放，布尔值
     * isComplete 是否已完成，布尔值
     * image 图片，字符串，链接地址
     * image2 图片，字符串，链接地址
     * image3 图片，字符串，链接地址
     * goodsId 礼包id，整型
     */
    public static Single<FirstChargeInfoV2Bean> firstChargeInfoV2() {
        // The v2 response wraps its fields in an activity object, unlike the flat old response.
        return HttpBuilder.newInstance()
                .url(PATH_FIRST_CHARGE_INFO_V2)
                .build(FirstChargeInfoV2Bean.class);
    }

    /**
     * 注册信息（新）
     * 返回json对象，key为：
     * activity 活动，json对象。key为：
     * isOpen 是否开放，布尔值
     * isAward 是否已领取，布尔值
     * image 图片，字符串，链接地址
     * rewards 奖励，json 列表
     * rewards 的子项，json 对象。 key 为：
     * id 奖励id
     * num 数量，整型
     */
    public static Single<RegisterInfoV2Bean> registerInfoV2() {
        // The rewards list arrives as an array inside activity.
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_INFO_V2)
                .build(RegisterInfoV2Bean.class);
    }
}
