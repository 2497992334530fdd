/*
 * Handles failures the same way as HttpConverter by reusing its static helpers: bizId header
 * reporting, global events, ApiException with the code message, and LoginForbiddenException with
 * parsed data. On success the typed data is wrapped in an Optional, so a response with null data
 * yields an empty Optional instead of null. HttpBuilder.buildOptional always creates this
 * converter.
 */
package com.evdarex.datacenter.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;

import retrofit2.Response;

public final class HttpConverterOptional<T> implements IHttpConverter<Optional<T>>
{
    private final Class<T> mClass;

    public HttpConverterOptional(Class<T> clazz)
    {
        mClass = clazz;
    }

    @Override
    public Optional<T> convert(Response<String> response, HttpBuilder builder) throws ApiException
    {
        HttpConverter.handleHeaders(response.headers());

        String body = response.body();

        HttpResponseBaseBean baseBean = HttpConverter.gsonConvert(() -> new Gson().fromJson(body, HttpResponseBaseBean.class));
        if (!baseBean.isSuccess())
        {
            HttpConverter.handleGlobalFailedEvent(baseBean.getCode(), builder);
            if (baseBean.getCode() != HttpResponseBaseBean.RESPONSE_CODE_LOGIN_FORBIDDEN)
            {
                throw new ApiException(baseBean.getCode(), baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_FAIL
                        ? baseBean.getMessage()
                        : HttpResponseBean.getCodeMessage(baseBean.getCode()));
            }
            else
            {
                HttpResponseBean bean = HttpConverter.gsonConvert(() -> new Gson().fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, LoginForbiddenException.Data.class).getType()));
                throw new LoginForbiddenException(baseBean.getMessage(), (LoginForbiddenException.Data) bean.getData());
            }
        }

        // Only a missing or unparsable envelope fails here, and a null data field is allowed.
        HttpResponseBean<T> bean = HttpConverter.gsonConvert(() -> new Gson().fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, mClass).getType()));
        return Optional.ofNullable(bean.getData());
    }
}
