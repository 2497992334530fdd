/*
 * Converts a raw String response into typed data. The body is parsed first as HttpResponseBaseBean
 * to read the success flag. On failure, global events are posted and an ApiException or
 * LoginForbiddenException is thrown. On success, the body is parsed again as HttpResponseBean<T>
 * and its data is returned. The static helpers for headers, Gson error mapping and global failure
 * events are shared with HttpConverterOptional and HttpErrorCheckConverter.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.exceptions.LoginForbiddenException;
import com.evdarex.datacenter.utils.EventBusUtil;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class HttpConverter<T> implements IHttpConverter<T>
{
    /**
     * All events from these converters go to this one bus instance, so subscribers must register
     * on it to receive them.
     */
    public static final EventBus EVENT_BUS = EventBusUtil.newInstance();

    /**
     * Only a Class is kept, so the parameterised type can be one level deep. For List.class, Gson
     * fills the list with generic maps instead of typed beans.
     */
    private final Class<T> mClass;

    public HttpConverter(Class<T> clazz)
    {
        mClass = clazz;
    }

    @Override
    public T convert(Response<String> response, HttpBuilder builder) throws ApiException
    {
        // Headers are handled before the body is parsed, so a bizId is reported even when the body
        // is malformed or reports failure.
        handleHeaders(response.headers());

        String body = response.body();

        // A malformed or null body is turned by gsonConvert into an ApiException rather than a
        // Gson exception.
        HttpResponseBaseBean baseBean = gsonConvert(() -> new Gson().fromJson(body, HttpResponseBaseBean.class));
        if (!baseBean.isSuccess())
        {
            // Events are posted before the throw, so global listeners react even if the subscriber
            // ignores the error.
            handleGlobalFailedEvent(baseBean.getCode(), builder);
            // 18: login forbidden, carries extra data; 1: server message is shown as is
            if (baseBean.getCode() != HttpResponseBaseBean.RESPONSE_CODE_LOGIN_FORBIDDEN)
            {
                throw new ApiException(baseBean.getCode(), baseBean.getCode() == HttpResponseBaseBean.RESPONSE_CODE_FAIL
                        ? baseBean.getMessage()
                        : HttpResponseBean.getCodeMessage(baseBean.getCode()));
            }
            else
            {
                // On this failure the body is parsed a second time with the Data type so the
                // exception can carry the extra fields. The raw bean type requires the cast below.
                HttpResponseBean bean = gsonConvert(() -> new Gson().fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, LoginForbiddenException.Data.class).getType()));
                throw new LoginForbiddenException(baseBean.getMessage(), (LoginForbiddenException.Data) bean.getData());
            }
        }

        // On success the body is parsed again, this time typed with mClass.
        HttpResponseBean<T> bean = gsonConvert(() -> new Gson().fromJson(body, TypeToken.getParameterized(HttpResponseBean.class, mClass).getType()));
        // Returns data as is, which is null when the response has no data field.
        return bean.getData();
    }

    /**
     * A bizId header that is absent or empty posts nothing. Any other value is forwarded as a
     * ReportSecurityTokenEvent.
     */
    public static void handleHeaders(Headers headers)
    {
        String bizId = headers.get("bizId");
        if (!TextUtils.isEmpty(bizId))
            EVENT_BUS.post(new ReportSecurityTokenEvent(bizId));
    }

    /**
     * A JsonSyntaxException and a null result both become the same HTTP_EXCEPTION ApiException
     * with the format-error text. Other exceptions propagate unchanged.
     */
    public static <T> T gsonConvert(GsonConverter<T> converter) throws ApiException
    {
        T result;
        try
        {
            result = converter.doConvert();
        }
        catch (JsonSyntaxException e)
        {
            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));
        }
        if (result == null)
        {
            throw new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_response_format_error));

        }
        return result;
    }

    /**
     * Maps failure codes to bus events, and codes not listed post nothing. Expired and missing
     * tokens both produce the same TokenInvalidEvent.
     */
    public static void handleGlobalFailedEvent(int code, HttpBuilder builder)
    {
        switch (code)
        {
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_REAL_PERSON_VERIFY:
                EVENT_BUS.post(new NeedRealPersonEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_CERTIFY:
                EVENT_BUS.post(new NeedCertifyEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NEED_UPGRADE:
                EVENT_BUS.post(new NeedUpgradeEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_TOKEN_EXPIRED:
            case HttpResponseBaseBean.RESPONSE_CODE_TOKEN_NOT_EXIST:
                EVENT_BUS.post(new TokenInvalidEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_NOT_ENOUGH_MONEY:
                // not enough money: report the target user where the request carries one
                switch (builder.getUrl())
                {
                    // These endpoints read userId from the JSON body. org.json may hold a number
                    // as Integer or Long, so it is cast to Number. Example: {"userId": 42} parses
                    // to Integer 42, which becomes 42L. If userId is missing, JSONException is
                    // printed and no event is posted.
                    case "/api/chat/call/apply/video":
                        try
                        {
                            String jsonParams = builder.getJsonParams();
                            JSONObject jsonObject = new JSONObject(jsonParams);
                            EVENT_BUS.post(new NotEnoughMoneyEvent(((Number) jsonObject.get("userId")).longValue()));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case "/api/chat/call/apply/video/variable":
                        try
                        {
                            String jsonParams = builder.getJsonParams();
                            JSONObject jsonObject = new JSONObject(jsonParams);
                            EVENT_BUS.post(new NotEnoughMoneyEvent(((Number) jsonObject.get("userId")).longValue()));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    case "/api/chat/call/back":
                        try
                        {
                            String jsonParams = builder.getJsonParams();
                            JSONObject jsonObject = new JSONObject(jsonParams);
                            EVENT_BUS.post(new NotEnoughMoneyEvent(((Number) jsonObject.get("userId")).longValue()));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    // For these endpoints the value stored under userId in the params map must be
                    // a boxed Long, because casting an Integer to long throws ClassCastException
                    // here.
                    case "/api/chat/call/agree":
                        EVENT_BUS.post(new NotEnoughMoneyEvent((long) builder.getParams().get("userId")));
                        break;
                    case "/api/chat/call/apply":
                        EVENT_BUS.post(new NotEnoughMoneyEvent((long) builder.getParams().get("userId")));
                        break;
                    case "/api/hall/gift/shop":
                        EVENT_BUS.post(new NotEnoughMoneyEvent((long) builder.getParams().get("userId")));
                        break;
                    case "/api/hall/heartbeat":
                        try
                        {
                            String jsonParams = builder.getJsonParams();
                            JSONObject jsonObject = new JSONObject(jsonParams);
                            EVENT_BUS.post(new NotEnoughMoneyEvent(((Number) jsonObject.get("userId")).longValue()));
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Other URLs still post the event, with a null user id.
                        EVENT_BUS.post(new NotEnoughMoneyEvent(null));
                        break;
                }
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_UNREAD_LIMITED:
                EVENT_BUS.post(new IMUnreadLimitedEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_GREET_LIMITED:
                EVENT_BUS.post(new IMGreetLimitedEvent());
                break;
            case HttpResponseBaseBean.RESPONSE_CODE_IM_VIDEO_CALL_REFUSED_LIMITED:
                EVENT_BUS.post(new IMVideoCallRefusedLimitedEvent());
                break;
        }
    }

    /**
     * Lets Gson calls be passed as lambdas so they share the error mapping in gsonConvert.
     */
    public interface GsonConverter<T>
    {
        T doConvert() throws JsonSyntaxException;
    }
}
