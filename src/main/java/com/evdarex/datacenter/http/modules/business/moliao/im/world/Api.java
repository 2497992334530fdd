/*
 * Wraps five world channel endpoints as static calls. Each builds a JSONObject body, turns it into
 * text and sends it as jsonParams through a fresh HttpBuilder. A JSONException raised while
 * building the body is returned as a failed Single rather than thrown, so callers get such
 * failures through the same stream as request errors. messageHistory and users decode a bean
 * directly, while join and the two gift calls decode into an Optional-wrapped bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.world;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.BagGiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.GiftBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.JoinBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.MessageHistoryBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.world.beans.UsersBean;

import io.reactivex.Single;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_MESSAGE_HISTORY = "/api/world_channel/message_history";
    private static final String PATH_GIFT = "/api/world_channel/gift";
    private static final String PATH_USERS = "/api/world_channel/users";
    private static final String PATH_JOIN = "/api/world_channel/join";
    private static final String PATH_BAG_GIFT = "/api/world_channel/bag_gift";

    public static Single<MessageHistoryBean> messageHistory(Long lastId, int pageSize) {
        JSONObject params = new JSONObject();
        try {
            // lastId is optional; when it is null the key is left out of the body. A first-page
            // request with pageSize 20 therefore sends {"pageSize":20}.
            if (lastId != null) {
                params.put("lastId", lastId);
            }
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_MESSAGE_HISTORY)
                .jsonParams(params.toString())
                .build(MessageHistoryBean.class);
    }

    /**
     * gift and bagGift build the same body and differ only in path and reply type.
     */
    public static Single<Optional<GiftBean>> gift(List<Long> userIds, long giftId, long giftNum) {
        JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // Ids are copied in list order with duplicates kept, so a list of 5 and 9 becomes
            // "userIds":[5,9], and an empty list sends "userIds":[]. userIds must not be null,
            // because iterating a null list throws before any request is built.
            for (Long userId : userIds) {
                jsonArray.put(userId);
            }
            params.put("userIds", jsonArray);

            params.put("giftId", giftId);
            params.put("giftNum", giftNum);
        } catch (JSONException e) {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .jsonParams(params.toString())
                .buildOptional(GiftBean.class);
    }

    /**
     * gender, pageNo and pageSize are sent as given, with no range check.
     */
    public static Single<UsersBean> users(int gender, int pageNo, int pageSize) {
        JSONObject params = new JSONObject();
        try {
            params.put("gender", gender);

            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .jsonParams(params.toString())
                .build(UsersBean.class);
    }

    public static Single<Optional<JoinBean>> join() {
        // No try block is needed here, because nothing is put into the object and its body text is
        // {}.
        JSONObject params = new JSONObject();

        return HttpBuilder.newInstance()
                .url(PATH_JOIN)
                .jsonParams(params.toString())
                .buildOptional(JoinBean.class);
    }

    public static Single<Optional<BagGiftBean>> bagGift(List<Long> userIds, long giftId, long giftNum) {
        JSONObject params = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (Long userId : userIds) {
                jsonArray.put(userId);
            }
            params.put("userIds", jsonArray);

            params.put("giftId", giftId);
            params.put("giftNum", giftNum);
        } catch (JSONException e) {
            return Single.error(e);
        }

        return HttpBuilder.newInstance()
                .url(PATH_BAG_GIFT)
                .jsonParams(params.toString())
                .buildOptional(BagGiftBean.class);
    }
}
