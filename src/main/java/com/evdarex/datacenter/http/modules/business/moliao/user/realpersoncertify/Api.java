/*
 * Real-person certification requests. Unlike the JSON-text calls elsewhere, id, artificial and
 * verify each put one named value in a HashMap and pass it through params, and realCertifyState
 * sends no parameters at all. id and artificial both return an IdBean carrying a certifyId string,
 * which is the argument verify takes to fetch the result.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyStateBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.IdBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.realpersoncertify.beans.VerifyBean;

import io.reactivex.Single;

import java.util.HashMap;

/**
 * <p>说明：真人认证
 */
public class Api
{
    private static final String PATH_ID = "/api/user/real_person_certify/id";//请求认证ID
    private static final String PATH_ARTIFICIAL = "/api/user/real_person_certify/artificial";//人工审核
    private static final String PATH_VERIFY_STATE = "/api/user/real_person_certify/state";//真人认证状态
    private static final String PATH_VERIFY = "/api/user/real_person_certify/verify";//请求认证结果

    /**
     * 请求认证ID
     *
     * @param metaInfo 元信息
     */
    public static Single<IdBean> id(String metaInfo)
    {
        // A null metaInfo is still stored, because HashMap accepts null values; how params treats
        // it is up to HttpBuilder.
        HashMap<String, Object> params = new HashMap<>();
        params.put("metaInfo", metaInfo);
        return HttpBuilder
                .newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IdBean.class);
    }

    /**
     * 人工审核
     *
     * @param picture 用于人工审核比对的照片
     */
    public static Single<IdBean> artificial(String picture)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("picture", picture);
        return HttpBuilder
                .newInstance()
                .url(PATH_ARTIFICIAL)
                .params(params)
                .build(IdBean.class);
    }

    /**
     * 用户真人认证状态
     */
    public static Single<CertifyStateBean> realCertifyState()
    {
        // Builds with url only, skipping params, and reuses the CertifyStateBean type from the
        // base certify module.
        return HttpBuilder
                .newInstance()
                .url(PATH_VERIFY_STATE)
                .build(CertifyStateBean.class);
    }


    /**
     * 请求认证结果
     *
     * @param certifyId 认证ID
     */
    public static Single<Optional<VerifyBean>> verify(String certifyId)
    {
        // VerifyBean has no fields, and the call uses buildOptional, so callers receive an
        // Optional around it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("certifyId", certifyId);
        return HttpBuilder
                .newInstance()
                .url(PATH_VERIFY)
                .params(params)
                .buildOptional(VerifyBean.class);
    }
}
