/*
 * Builds requests for likes on a user's avatar, photo, voice or video, for like status in bulk and
 * for a user's like count. Like and count pack their arguments into an org.json object, while
 * status serializes its parameter list with Gson. Each returns the Single built by HttpBuilder for
 * its bean class.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.like;

import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.like.beans.StatusParamBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_LIKE = "/api/hall/like";
    private static final String PATH_STATUS = "/api/hall/like/status";
    private static final String PATH_COUNT = "/api/hall/like/count";

    /**
     * Values for the type field sent by like, from 0 to 3.
     */
    public static final int LIKE_TYPE_AVATAR = 0;
    public static final int LIKE_TYPE_PHOTO = 1;
    public static final int LIKE_TYPE_VOICE = 2;
    public static final int LIKE_TYPE_VIDEO = 3;

    /**
     * Source-only, so any int passes at runtime, not only 0 to 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LikeType {
    }

    public static Single<Optional<LikeBean>> like(long userId, @LikeType int type, String url) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            obj.put("type", type);
            // A null url removes the key with org.json, leaving only userId and type.
            obj.put("url", url);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .jsonParams(obj.toString())
                .buildOptional(LikeBean.class);
    }

    /**
     * Gson writes the list as a JSON array of StatusParamBean fields; a null list becomes the text
     * null and an empty one []. A new Gson is made on each call.
     */
    public static Single<StatusBean> status(List<StatusParamBean> params) {
        return HttpBuilder.newInstance()
                .url(PATH_STATUS)
                .jsonParams(new Gson().toJson(params))
                .build(StatusBean.class);
    }

    public static Single<CountBean> count(long userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_COUNT)
                .jsonParams(obj.toString())
                .build(CountBean.class);
    }

}
