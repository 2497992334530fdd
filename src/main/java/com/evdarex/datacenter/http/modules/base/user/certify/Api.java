/*
 * Builds the identity certification requests: starting a certification, submitting identity card
 * details, listing the available methods, fetching verification data and reading the current
 * state. Each method fills a fresh parameter map, except certifyState, which passes none. Each
 * returns the HttpBuilder Single typed to its response bean. verify alone uses buildOptional, so
 * its result is wrapped in Optional. The calls share no state, and any ordering between them is
 * left to callers.
 */
package com.evdarex.datacenter.http.modules.base.user.certify;

import androidx.annotation.IntDef;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyTypeBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.IDBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class Api {
    /**
     * Both annotation types have source retention and set flag, so lint accepts these constants
     * and their bitwise combinations on annotated ints, and nothing is checked at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            CERTIFY_TYPE_ID_CARD,
    })
    public @interface CertifyType {
    }

    public static final int CERTIFY_TYPE_ID_CARD = 0; //身份证

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            CERTIFY_WAY_ALI,
            CERTIFY_WAY_WECHAT,
    })
    public @interface CertifyWay {
    }

    /**
     * CertifyWay values are sent to the server as the raw ints 0 and 1 under certifyWay.
     */
    public static final int CERTIFY_WAY_ALI = 0;
    public static final int CERTIFY_WAY_WECHAT = 1;

    private static final String PATH_CERTIFY = "/api/user/certify";
    private static final String PATH_ID = "/api/user/certify/id";
    private static final String PATH_TYPE = "/api/user/certify/type";
    private static final String PATH_VERIFY = "/api/user/certify/verify";
    private static final String PATH_VERIFY_STATE = "/api/user/certify/state";

    /**
     * 认证
     */
    public static Single<CertifyBean> certify(@CertifyType int certifyType, String name, String number, @CertifyWay int certifyWay) {
        // All four values go into the map as given, including null strings.
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyType", certifyType);
        params.put("name", name);
        params.put("number", number);
        params.put("certifyWay", certifyWay);
        return HttpBuilder.newInstance()
                .url(PATH_CERTIFY)
                .params(params)
                .build(CertifyBean.class);
    }

    /**
     * 身份证信息录入
     */
    public static Single<IDBean> id(String metaInfo, String name, String number, String icPicPositive, String icPicReverse) {
        HashMap<String, Object> params = new HashMap<>();
        // metaInfo is left out of the map when null, while the name, number and picture fields are
        // added even when null.
        if (metaInfo != null) {
            params.put("metaInfo", metaInfo);
        }
        params.put("name", name);
        params.put("number", number);
        params.put("icPicPositive", icPicPositive);
        params.put("icPicReverse", icPicReverse);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IDBean.class);
    }

    /**
     * 获取认证方式
     */
    public static Single<CertifyTypeBean> certifyType(Integer type) {
        HashMap<String, Object> params = new HashMap<>();
        // A null type is sent as 0, the same value as CERTIFY_TYPE_ID_CARD.
        params.put("type", type == null ? 0 : type);
        return HttpBuilder.newInstance()
                .url(PATH_TYPE)
                .params(params)
                .build(CertifyTypeBean.class);
    }

    /**
     * 获取认证验证数据
     */
    public static Single<Optional<VerifyBean>> verify(String certifyId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }

    /**
     * 获取认证状态
     */
    public static Single<CertifyStateBean> certifyState() {
        // No params call is made here, so the request goes out without a parameter map.
        return HttpBuilder.newInstance()
                .url(PATH_VERIFY_STATE)
                .build(CertifyStateBean.class);
    }

}
