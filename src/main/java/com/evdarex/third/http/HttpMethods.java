/*
 * Keeps one process-wide HttpMethods and, inside it, one ApiService built on first use. getApi
 * reads the server from the app's config at that moment, so a later change to that setting does
 * not reach the client already built. Every request passes through an interceptor that swaps its
 * scheme, host and port for the server's.
 */
package com.evdarex.third.http;

import com.evdarex.third.Third;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holder of the Retrofit service for the third parties' web APIs; callers give full URLs, which are
 * sent to the same path at the WeChat API server of the app's settings (Config.getWeChatApiServer).
 */
public class HttpMethods {
    private static final int DEFAULT_TIMEOUT = 30;

    /**
     * volatile, so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile HttpMethods sInstance;

    private ApiService mApi;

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
     * Synchronized, so two threads racing here build only one client and one service.
     */
    public synchronized ApiService getApi() {
        if (mApi == null) {
            // HttpUrl.get throws IllegalArgumentException when the configured string is not a
            // valid http or https URL.
            HttpUrl server = HttpUrl.get(Third.getInstance().getConfig().getWeChatApiServer());
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build()).build()))
                    .build();
            mApi = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(server)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return mApi;
    }
}
