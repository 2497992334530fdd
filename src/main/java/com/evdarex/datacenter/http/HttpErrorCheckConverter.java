/*
 * Checks only the response envelope: header reporting, the success flag, global events and failure
 * exceptions are handled exactly as in HttpConverter. On success it returns the raw body string
 * without parsing data, leaving that to the caller. It is meant to be supplied through
 * HttpBuilder.converter with build(String.class), so its output matches the unchecked cast.
 */
package com.evdarex.datacenter.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;

import retrofit2.Response;

public class HttpErrorCheckConverter implements IHttpConverter<String>
{
    @Override
    public String convert(Response<String> response, HttpBuilder builder) throws ApiException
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

        // The body returned is the full envelope, including the code and message fields, not just
        // data.
        return body;
    }
}
