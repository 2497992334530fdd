/*
 * Fluent builder that configures one request and turns it into an RxJava Single. build and
 * buildOptional pick a converter and then, from the method and whichever parameter field is set,
 * one private request helper. Each helper runs the ApiService call, maps the Response through the
 * converter, normalises failures in convertError, wraps the chain with HttpWrapper and subscribes
 * on the io scheduler. upload and download set flags that getService reads to choose the API
 * instance. The builder passes itself to the converter, so a failed response can be traced back to
 * its URL and parameters.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class HttpBuilder
{
    public static final int HTTP_METHOD_GET = 0;
    public static final int HTTP_METHOD_POST = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HTTPMethod
    {
    }

    private String mUrl;
    /**
     * build checks the three parameter fields in a fixed order: mParams first, then mJsonParams,
     * then mFormParams. The first non-null one wins and the others are ignored.
     */
    private Map<String, Object> mParams;
    private String mFormParams;
    private String mJsonParams;
    /**
     * Defaults to POST, so a builder without method() sends a POST.
     */
    private int mMethod = HTTP_METHOD_POST;
    /**
     * When set, build uses this converter instead of the class-based default, but buildOptional
     * never reads it.
     */
    private IHttpConverter<?> mConverter;
    /**
     * mUpload and mDownload are never reset, so one builder keeps whichever API getService chose
     * after upload or download was called.
     */
    private boolean mUpload = false;
    private boolean mDownload = false;
    private DownloadResponseBody.Listener mDownloadListener;

    /**
     * The constructor is private, so instances come only from newInstance.
     */
    private HttpBuilder()
    {
    }

    public static HttpBuilder newInstance()
    {
        return new HttpBuilder();
    }

    public HttpBuilder method(@HTTPMethod int method)
    {
        this.mMethod = method;
        return this;
    }

    public int getMethod()
    {
        return mMethod;
    }

    public HttpBuilder url(String url)
    {
        this.mUrl = url;
        return this;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public HttpBuilder params(Map<String, Object> params)
    {
        this.mParams = params;
        return this;
    }

    public Map<String, Object> getParams()
    {
        return mParams;
    }

    public HttpBuilder formParams(String formParams)
    {
        this.mFormParams = formParams;
        return this;
    }

    public String getFormParams()
    {
        return mFormParams;
    }

    public HttpBuilder jsonParams(String jsonParams)
    {
        this.mJsonParams = jsonParams;
        return this;
    }

    public String getJsonParams()
    {
        return mJsonParams;
    }

    public HttpBuilder converter(IHttpConverter<?> converter)
    {
        this.mConverter = converter;
        return this;
    }

    public IHttpConverter<?> getConverter()
    {
        return mConverter;
    }

    /**
     * A supplied converter is cast unchecked to IHttpConverter<M>, so its output type must match
     * clazz. Example: when params and jsonParams are both set, the POST goes out as form fields
     * and the JSON string is not sent.
     */
    public <M> Single<M> build(Class<M> clazz)
    {
        IHttpConverter<M> converter = null;
        if (mConverter != null)
        {
            converter = (IHttpConverter<M>) mConverter;
        }
        else
        {
            converter = new HttpConverter<>(clazz);
        }
        switch (mMethod)
        {
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                if (mParams != null)
                    return post(mUrl, mParams, converter);
                else if (mJsonParams != null)
                    return post(mUrl, mJsonParams, converter);
                else if (mFormParams != null)
                    return postFormString(mUrl, mFormParams, converter);
                else
                    return post(mUrl, converter);
            // Any method value other than 0 or 1 yields an already failed Single carrying
            // java.lang.Error. No request is made, so convertError never sees it.
            default:
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    /**
     * Always uses HttpConverterOptional, so a success response whose data is null still emits a
     * value, an empty Optional.
     */
    public <M> Single<Optional<M>> buildOptional(Class<M> clazz)
    {
        IHttpConverter<Optional<M>> converter = new HttpConverterOptional<>(clazz);
        switch (mMethod)
        {
            case HTTP_METHOD_GET:
                return get(mUrl, converter);
            case HTTP_METHOD_POST:
                if (mParams != null)
                    return post(mUrl, mParams, converter);
                else if (mJsonParams != null)
                    return post(mUrl, mJsonParams, converter);
                else if (mFormParams != null)
                    return postFormString(mUrl, mFormParams, converter);
                else
                    return post(mUrl, converter);
            default:
                return Single.error(new Error("Unsupported http method: " + mMethod));
        }
    }

    /**
     * The flag is set before the helper calls getService, so the upload API instance is the one
     * used.
     */
    public Single<ResponseBody> upload(RequestBody body)
    {
        mUpload = true;
        return upload(mUrl, body);
    }

    public boolean isUpload()
    {
        return mUpload;
    }

    /**
     * The listener must be stored before getService runs, because getDownloadApi receives it
     * there.
     */
    public Single<ResponseBody> download(DownloadResponseBody.Listener listener)
    {
        mDownload = true;
        mDownloadListener = listener;
        return download(mUrl);
    }

    public boolean isDownload()
    {
        return mDownload;
    }

    public Single<String> postMultipartBody(MultipartBody multipartBody)
    {
        return post(mUrl, multipartBody);
    }

    /**
     * If both flags are set, upload takes priority over download.
     */
    private ApiService getService()
    {
        if (mUpload)
        {
            return HttpMethods.getInstance().getUploadApi();
        }
        else if (mDownload)
        {
            return HttpMethods.getInstance().getDownloadApi(mDownloadListener);
        }
        else
        {
            return HttpMethods.getInstance().getApi();
        }
    }

    /**
     * HTTP status errors, unknown hosts and timeouts all become one ApiException with the
     * HTTP_EXCEPTION code and a localised network-error text. An ApiException, such as one thrown
     * by a converter, passes through unchanged. Any other throwable becomes an UNKNOWN_EXCEPTION
     * code carrying its own localised message.
     */
    private <M> Single<M> convertError(Throwable throwable)
    {
        if (throwable instanceof HttpException
                || throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException)
        {
            return Single.error(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_HTTP_EXCEPTION, Utils.getApp().getString(R.string.datacenter_http_net_error)));
        }
        else
        {
            if (throwable instanceof ApiException)
            {
                return Single.error(throwable);
            }
            else
            {
                return Single.error(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_UNKNOWN_EXCEPTION, throwable.getLocalizedMessage()));
            }
        }
    }

    private <M> Single<M> get(String url, IHttpConverter<M> converter)
    {
        // map comes before onErrorResumeNext, so exceptions thrown by the converter are also
        // routed through convertError.
        return HttpWrapper.wrapper(getService().get(url)
                .map(response -> converter.convert(response, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, IHttpConverter<M> converter)
    {
        return HttpWrapper.wrapper(getService().post(url)
                .map(response -> converter.convert(response, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, Map<String, Object> params, IHttpConverter<M> converter)
    {
        return HttpWrapper.wrapper(getService().post(url, params)
                .map(response -> converter.convert(response, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> post(String url, String jsonParams, IHttpConverter<M> converter)
    {
        // The JSON string is sent verbatim as the body, with a JSON media type declaring UTF-8.
        return HttpWrapper.wrapper(getService().post(url, RequestBody.create(jsonParams, MediaType.parse("application/json; charset=UTF-8")))
                .map(response -> converter.convert(response, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private <M> Single<M> postFormString(String url, String formParams, IHttpConverter<M> converter)
    {
        // The form string is sent as is, so it must already be URL-encoded.
        return HttpWrapper.wrapper(getService().post(url, RequestBody.create(formParams, MediaType.parse("application/x-www-form-urlencoded; charset=utf-8")))
                .map(response -> converter.convert(response, this))
                .onErrorResumeNext(this::convertError)
                .subscribeOn(Schedulers.io()));
    }

    private Single<String> post(String url, MultipartBody multipartBody)
    {
        // No converter is applied, so the raw body string is returned without any success-code
        // check. onErrorResumeNext comes before map, so only failures of the call itself are
        // converted.
        return HttpWrapper.wrapper(getService().post(url, multipartBody)
                .onErrorResumeNext(this::convertError)
                .map(Response::body)
                .subscribeOn(Schedulers.io()));
    }

    private Single<ResponseBody> upload(String url, RequestBody body)
    {
        return HttpWrapper.wrapper(getService().upload(url, body)
                .onErrorResumeNext(this::convertError)
                .map(Response::body)
                .subscribeOn(Schedulers.io()));
    }

    private Single<ResponseBody> download(String url)
    {
        return HttpWrapper.wrapper(getService().download(url)
                .onErrorResumeNext(this::convertError)
                .map(Response::body)
                .subscribeOn(Schedulers.io()));
    }
}
