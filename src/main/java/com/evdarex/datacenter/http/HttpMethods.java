/*
 * Singleton that holds the Retrofit ApiService instances and the server-time offset. getApi and
 * getUploadApi build their service on first use and cache it until setBaseUrl changes the URL;
 * that clears both caches, so the next call rebuilds against the new URL. Download services are
 * built anew on every call, each with the caller's progress listener. Only the general client
 * carries HttpInterceptor and the scalars converter. All three clients use 30-second connect, read
 * and write timeouts.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpMethods {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private static volatile HttpMethods sInstance;

    private static final int DEFAULT_TIMEOUT = 30;

    private ApiService mApi;
    private ApiService mUploadApi;
    private String mBaseUrl;
    /**
     * Milliseconds the server clock runs ahead of the local one (negative if behind).
     * HttpInterceptor writes it from response timestamps, and it stays zero until the first valid
     * one arrives.
     */
    private long serverDeltaTime;

    private HttpMethods() {
    }

    public static HttpMethods getInstance() {
        if (sInstance == null) {
            synchronized (HttpMethods.class) {
                if (sInstance == null) {
                    sInstance = new HttpMethods();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized with setBaseUrl, so a build never overlaps a URL change and concurrent callers
     * share a single built service.
     */
    public synchronized ApiService getApi() {
        if (mApi == null) {
            rebuild();
        }
        return mApi;
    }

    public synchronized ApiService getUploadApi() {
        if (mUploadApi == null) {
            rebuildUpload();
        }
        return mUploadApi;
    }

    public synchronized ApiService getDownloadApi(DownloadResponseBody.Listener listener) {
        return createDownloadService(listener);
    }

    /**
     * Setting the same URL again, null included, keeps the cached services. A different URL drops
     * both of them. Download services read mBaseUrl when they are created, so only later ones see
     * the change.
     */
    public synchronized void setBaseUrl(String baseUrl) {
        if (Objects.equals(mBaseUrl, baseUrl)) {
            return;
        }
        mBaseUrl = baseUrl;
        mApi = null;
        mUploadApi = null;
    }

    public void setServerDeltaTime(long serverDeltaTime) {
        this.serverDeltaTime = serverDeltaTime;
    }

    /**
     * Example: a local clock of 10000 with an offset of 3900 gives 13900.
     */
    public long getServerTime() {
        return System.currentTimeMillis() + serverDeltaTime;
    }

    /**
     * The channel code is read from the config service only here, so a new value reaches the
     * headers only after the next rebuild.
     */
    private void rebuild() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new HttpInterceptor(CentralHub.getService(IConfigProvider.class).getLocalConfig().getChannelCode()))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Retrofit's build requires a base URL, so setBaseUrl must have supplied a non-empty one
        // before the first getApi or getUploadApi call.
        if (!TextUtils.isEmpty(mBaseUrl)) {
            retrofitBuilder = retrofitBuilder.baseUrl(mBaseUrl);
        }
        Retrofit retrofit = retrofitBuilder.build();
        mApi = retrofit.create(ApiService.class);
    }

    private void rebuildUpload() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        if (!TextUtils.isEmpty(mBaseUrl)) {
            retrofitBuilder = retrofitBuilder.baseUrl(mBaseUrl);
        }
        Retrofit retrofit = retrofitBuilder.build();
        mUploadApi = retrofit.create(ApiService.class);
    }

    private ApiService createDownloadService(DownloadResponseBody.Listener listener) {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new DownloadInterceptor(listener))
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Unlike the cached services, this one falls back to a fixed host when no base URL is set.
        if (!TextUtils.isEmpty(mBaseUrl)) {
            retrofitBuilder = retrofitBuilder.baseUrl(mBaseUrl);
        } else {
            retrofitBuilder = retrofitBuilder.baseUrl("https://www.baidu.com");
        }
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(ApiService.class);
    }
}
