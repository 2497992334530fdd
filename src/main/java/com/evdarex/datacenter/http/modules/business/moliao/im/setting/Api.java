/*
 * Wraps six setting endpoints as static calls that each build a fresh HttpBuilder and return an
 * RxJava Single, so no state is shared between them. info and config decode a bean directly. The
 * match toggle and the three price updates each pass one value in a params map and decode through
 * buildOptional into an Optional-wrapped bean.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.setting;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.GeneralPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VideoPriceBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.VoicePriceBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Api {
    private static final String PATH_INFO = "/api/chat/setting/info";
    private static final String PATH_MATCH = "/api/chat/setting/match";
    private static final String PATH_GENERAL_PRICE = "/api/chat/setting/general_price";
    private static final String PATH_VOICE_PRICE = "/api/chat/setting/voice_price";
    private static final String PATH_VIDEO_PRICE = "/api/chat/setting/video_price";
    private static final String PATH_CONFIG = "/api/chat/setting/config";

    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * The boolean is boxed and stored under key "open"; how it is encoded on the wire is left to
     * HttpBuilder.
     */
    public static Single<Optional<MatchBean>> match(boolean open) {
        Map<String, Object> params = new HashMap<>();
        params.put("open", open);
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .params(params)
                .buildOptional(MatchBean.class);
    }

    /**
     * The three price methods differ only in path and bean type, and each sends the long price
     * unchanged under key "price". There is no range check, so zero or negative values go through
     * as given.
     */
    public static Single<Optional<GeneralPriceBean>> generalPrice(long price) {
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_GENERAL_PRICE)
                .params(params)
                .buildOptional(GeneralPriceBean.class);
    }

    public static Single<Optional<VoicePriceBean>> voicePrice(long price) {
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_VOICE_PRICE)
                .params(params)
                .buildOptional(VoicePriceBean.class);
    }

    public static Single<Optional<VideoPriceBean>> videoPrice(long price) {
        Map<String, Object> params = new HashMap<>();
        params.put("price", price);
        return HttpBuilder.newInstance()
                .url(PATH_VIDEO_PRICE)
                .params(params)
                .buildOptional(VideoPriceBean.class);
    }

    /**
     * Unlike the map-based calls, this sends a JSON body built from an empty JSONObject, so the
     * body text is {}.
     */
    public static Single<ConfigBean> config() {
        JSONObject object = new JSONObject();
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .jsonParams(object.toString())
                .build(ConfigBean.class);
    }
}
