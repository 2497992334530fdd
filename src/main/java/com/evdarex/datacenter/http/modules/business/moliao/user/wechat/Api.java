/*
 * Static wrappers for the wechat endpoints; every call sends its arguments as a JSON object string
 * built here, or an empty "{}" object for info. A JSONException from building that object is not
 * thrown to the caller but returned as an already-failed Single. setting and invite yield an
 * Optional of a field-less bean, while the other calls yield a typed result bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.wechat;

import android.text.TextUtils;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.HaveBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.PurchaseBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.wechat.beans.ViewBean;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_SETTING = "/api/user/wechat/setting";
    private static final String PATH_INFO = "/api/user/wechat/info";
    private static final String PATH_HAVE = "/api/user/wechat/have";
    private static final String PATH_VIEW = "/api/user/wechat/view";
    private static final String PATH_INVITE = "/api/user/wechat/invite";
    private static final String PATH_PURCHASE = "/api/user/wechat/purchase";

    /**
     * Always sends price but includes wechat only when it is neither null nor empty: setting("",
     * 100) posts only price 100, while a non-empty id posts both keys.
     */
    public static Single<Optional<SettingBean>> setting(String wechat, long price) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(wechat)) {
                json.put("wechat", wechat);
            }
            json.put("price", price);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SETTING)
                .jsonParams(json.toString())
                .buildOptional(SettingBean.class);
    }


    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new JSONObject().toString())
                .build(InfoBean.class);
    }


    /**
     * have, view, invite and purchase all post the same body, a single userId key, and differ only
     * in path and result type.
     */
    public static Single<HaveBean> have(long userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_HAVE)
                .jsonParams(json.toString())
                .build(HaveBean.class);
    }

    public static Single<ViewBean> view(long userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VIEW)
                .jsonParams(json.toString())
                .build(ViewBean.class);
    }

    /**
     * Of the four userId calls, only this one wraps its result in Optional, matching setting.
     */
    public static Single<Optional<InviteBean>> invite(long userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_INVITE)
                .jsonParams(json.toString())
                .buildOptional(InviteBean.class);
    }

    /**
     * The result is read into PurchaseBean, whose one field is the wechat string.
     */
    public static Single<PurchaseBean> purchase(long userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PURCHASE)
                .jsonParams(json.toString())
                .build(PurchaseBean.class);
    }
}
