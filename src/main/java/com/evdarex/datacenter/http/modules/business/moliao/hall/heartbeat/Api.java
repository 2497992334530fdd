/*
 * Builds requests for the heartbeat feature: checking state for many users, counting, sending a
 * heartbeat, sending a gift, a batch call, and reading or updating the greeting text. Each method
 * packs its arguments into a JSON array or object, hands that string to HttpBuilder with its path,
 * and returns the Single that build or buildOptional gives for the target bean class. The methods
 * share no mutable state and may be called in any order.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.BatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.GreetingUpdateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.HeartbeatBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.beans.StatusBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Public, unlike the other paths, so it can be read outside this class.
     */
    public static final String PATH_HEARTBEAT = "/api/hall/heartbeat";
    private static final String PATH_STATUS = "/api/hall/heartbeat/status";
    private static final String PATH_COUNT = "/api/hall/heartbeat/count";
    private static final String PATH_GIFT = "/api/hall/heartbeat/gift";
    private static final String PATH_BATCH = "/api/hall/heartbeat/batch";
    private static final String PATH_GREETING = "/api/hall/heartbeat/greeting";
    private static final String PATH_GREETING_UPDATE = "/api/hall/heartbeat/greeting/update";

    /**
     * JSON key for the target user, shared by count, heartbeat and gift.
     */
    public static final String KEY_HEARTBEAT_USER_ID = "userId";

    /**
     * 查询心动状态
     *
     * @param userIds 接口参数为json数组，元素为用户id。
     */
    public static Single<StatusBean> status(List<Long> userIds) {
        // Body is a bare array of ids, for example [12,34]; an empty list sends [] and a null list
        // throws a NullPointerException in the loop.
        JSONArray array = new JSONArray();
        for (Long userId : userIds) {
            array.put(userId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_STATUS)
                .jsonParams(array.toString())
                .build(StatusBean.class);
    }

    /**
     * 查询心动人数
     *
     * @param userId 用户id
     */
    public static Single<CountBean> count(long userId) {
        JSONObject obj = new JSONObject();
        try {
            // A JSONException here is turned into a failed Single, so the error reaches the
            // subscriber instead of being thrown to the caller.
            obj.put(KEY_HEARTBEAT_USER_ID, userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .jsonParams(obj.toString())
                .build(CountBean.class);
    }

    /**
     * 心动
     * 返回json对象，key为：
     * giftId 礼物id
     *
     * @param userId 用户id
     */
    public static Single<HeartbeatBean> heartbeat(long userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_HEARTBEAT_USER_ID, userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_HEARTBEAT)
                .jsonParams(obj.toString())
                .build(HeartbeatBean.class);
    }

    /**
     * 赠送心动礼物
     *
     * @param userId  用户id
     * @param giftId  礼物id
     */
    public static Single<Optional<GiftBean>> gift(long userId, long giftId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_HEARTBEAT_USER_ID, userId);
            // Both ids go in one object, for example {"userId":12,"giftId":5}.
            obj.put("giftId", giftId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        // Returns an Optional wrapper rather than a bare bean; GiftBean has no fields, so the
        // value carries nothing beyond the outcome.
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .jsonParams(obj.toString())
                .buildOptional(GiftBean.class);
    }

    /**
     * Same array body as status, sent to the batch path and built into BatchBean.
     */
    public static Single<BatchBean> batch(List<Long> userIds) {
        JSONArray array = new JSONArray();
        for (Long userId : userIds) {
            array.put(userId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_BATCH)
                .jsonParams(array.toString())
                .build(BatchBean.class);
    }

    /**
     * 云控招呼内容
     */
    public static Single<GreetingBean> greeting() {
        // Takes no arguments, yet an empty object {} is still sent as the body.
        JSONObject obj = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_GREETING)
                .jsonParams(obj.toString())
                .build(GreetingBean.class);
    }

    /**
     * 更新招呼内容
     */
    public static Single<Optional<GreetingUpdateBean>> greetingUpdate(String greeting) {
        JSONObject obj = new JSONObject();
        try {
            // With org.json a null greeting removes the key, so the body becomes {}.
            obj.put("greeting", greeting);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GREETING_UPDATE)
                .jsonParams(obj.toString())
                .buildOptional(GreetingUpdateBean.class);
    }
}
