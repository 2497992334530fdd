/*
 * Builds three requests under /api/base: dictionary data, client config, and sending a
 * verification code. Each method starts from a fresh HttpBuilder, sets the path, and adds
 * parameters when needed. It then returns the Single that build produces for the given bean class.
 * No state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.business.moliao.base.common;

import android.text.TextUtils;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api {
    private static final String PATH_DICS = "/api/base/dics";
    private static final String PATH_VERIFY = "/api/base/verify";
    private static final String PATH_CONFIG = "/api/base/config";

    /**
     * Sends no parameters; only the path is set.
     */
    public static Single<DicsBean> dics() {
        return HttpBuilder.newInstance()
                .url(PATH_DICS)
                .build(DicsBean.class);
    }

    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<VerifyBean> getVerify(String packageName, String phone, String captchaId, String captchaCode, String cfgKey) {
        // phone and packageName are put unconditionally, so a null argument becomes a null map
        // value rather than being left out.
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("packageName", packageName);
        // optional parameters are sent only when present
        if (!TextUtils.isEmpty(captchaId)) {
            map.put("captchaId", captchaId);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            map.put("captchaCode", captchaCode);
        }
        if (!TextUtils.isEmpty(cfgKey)) {
            map.put("cfgKey", cfgKey);
        }
        // The map is passed as built and holds two to five entries, depending on which optional
        // values were non-empty.
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(map)
                .build(VerifyBean.class);
    }
}
