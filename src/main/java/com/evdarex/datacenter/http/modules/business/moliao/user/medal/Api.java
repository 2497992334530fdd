/*
 * Builds user-medal requests. Each static method packs its arguments into a JSON object and hands
 * the JSON text to a new HttpBuilder for a fixed path. It then returns the Single that build
 * produces, typed to the matching bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.medal;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.OwnedBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：用户徽章
 */
public class Api {
    private static final String PATH_OWNED = "/api/user/medal/owned";//用户拥有的徽章
    private static final String PATH_CONFIG = "/api/user/medal/config";//徽章配置

    public static Single<OwnedBean> owned(long userId) {
        JSONObject jsonObj = new JSONObject();
        try {
            // A JSONException while filling the object is returned as a failed Single rather than
            // thrown, so callers see it on the same error path as any other request failure.
            jsonObj.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_OWNED)
                .jsonParams(jsonObj.toString())
                .build(OwnedBean.class);
    }

    public static Single<ConfigBean> config() {
        JSONObject jsonObj = new JSONObject();
        // No arguments are added, so the body sent is the empty JSON object text {}.
        return HttpBuilder
                .newInstance()
                .url(PATH_CONFIG)
                .jsonParams(jsonObj.toString())
                .build(ConfigBean.class);
    }
}
