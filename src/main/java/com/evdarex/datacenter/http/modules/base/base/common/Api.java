/*
 * Static calls for the base endpoints: app config, upload URL, captcha, phone verification,
 * banners and activation. Each builds a fresh HttpBuilder with a fixed relative path and, where
 * needed, a parameter map, and returns a Single of the bean type. Optional string parameters are
 * left out of the map when null or empty, so the request never carries an empty value for them.
 */
package com.evdarex.datacenter.http.modules.base.base.common;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.UploadUrlBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public final class Api {
    /**
     * Restricts banners() arguments to the three constants below for lint checks only; the
     * annotation is not kept at run time.
     */
    @IntDef({BANNER_TYPE_HOME, BANNER_TYPE_FIND, BANNER_TYPE_DYNAMIC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BannerType {
    }

    /**
     * 首页
     */
    public static final int BANNER_TYPE_HOME = 0;
    /**
     * 发现
     */
    public static final int BANNER_TYPE_FIND = 1;
    /**
     * 动态
     */
    public static final int BANNER_TYPE_DYNAMIC = 2;

    /**
     * Paths are relative and are handed to HttpBuilder.url unchanged.
     */
    private static final String PATH_CONFIG = "/api/base/config";
    private static final String PATH_UPLOAD_URL = "/api/base/uploadUrl";
    private static final String PATH_CAPTCHA = "/api/base/captcha";
    private static final String PATH_VERIFY = "/api/base/verify";
    private static final String PATH_BANNERS = "/api/base/banners";
    private static final String PATH_ACTIVATE = "/api/base/activate";

    public static Single<ConfigBean> getConfig() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<UploadUrlBean> getUploadUrl(String file, String contentType, String biz) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file", file);
        params.put("contentType", contentType);
        // TextUtils.isEmpty is true for both null and "", so either one omits the biz key.
        if (!TextUtils.isEmpty(biz)) {
            params.put("biz", biz);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD_URL)
                .params(params)
                .build(UploadUrlBean.class);
    }

    public static Single<CaptchaBean> getCaptcha() {
        return HttpBuilder.newInstance()
                .url(PATH_CAPTCHA)
                .build(CaptchaBean.class);
    }

    /**
     * captchaId and captchaCode are added independently, so one can be sent without the other.
     */
    public static Single<VerifyBean> getVerify(String phone, @Nullable String captchaId, @Nullable String captchaCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captchaId", captchaId);
        }
        if (!TextUtils.isEmpty(captchaCode)) {
            params.put("captchaCode", captchaCode);
        }
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .build(VerifyBean.class);
    }

    public static Single<BannersBean> banners(@BannerType int type) {
        HashMap<String, Object> params = new HashMap<>();
        // Stored as a boxed Integer, not a string, since the map holds Object values.
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_BANNERS)
                .params(params)
                .build(BannersBean.class);
    }

    /**
     * Unlike the other calls this uses buildOptional, so the result arrives wrapped in Optional.
     */
    public static Single<Optional<ActivateBean>> activate() {
        return HttpBuilder.newInstance()
                .url(PATH_ACTIVATE)
                .buildOptional(ActivateBean.class);
    }
}
