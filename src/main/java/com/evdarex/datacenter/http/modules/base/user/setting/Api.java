/*
 * Static calls for user settings: reading the settings info and switching the tone on or off. info
 * returns InfoBean through build. tone sends one boolean and goes through buildOptional, and its
 * ToneBean declares no fields.
 */
package com.evdarex.datacenter.http.modules.base.user.setting;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.setting.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.setting.bean.ToneBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_INFO = "/api/user/setting/info";
    private static final String PATH_TONE = "/api/user/setting/tone";

    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    /**
     * open is a primitive boxed to Boolean, so the map always holds true or false for this key and
     * never null.
     */
    public static Single<Optional<ToneBean>> tone(
            boolean open) {
        Map<String, Object> params = new HashMap<>();
        params.put("open", open);
        return HttpBuilder.newInstance()
                .url(PATH_TONE)
                .params(params)
                .buildOptional(ToneBean.class);
    }
}
