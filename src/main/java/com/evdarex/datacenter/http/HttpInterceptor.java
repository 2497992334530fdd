/*
 * Adds shared headers to every request and uses the response's timestamp header to track how far
 * the server clock is from the local one. HttpMethods installs it on its general client with the
 * configured channel code. The token and the DataCenter header map are read on each request. The
 * offset recorded here feeds later timeStamp headers through HttpMethods.getServerTime.
 */
package com.evdarex.datacenter.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.proxy.SelfInfoProxy;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpInterceptor implements Interceptor {
    private final String channelCode;
    private final String versionCode;

    HttpInterceptor(String channelCode) {
        this.channelCode = channelCode;
        // Read once per interceptor, so it stays fixed for the life of the client that HttpMethods
        // builds.
        versionCode = String.valueOf(AppUtils.getAppVersionCode());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Headers.Builder builder = request.headers().newBuilder()
                .set("terminal", "Android")
                .set("timeStamp", String.valueOf(HttpMethods.getInstance().getServerTime()))
                .set("channelCode", channelCode)
                .set("versionCode", versionCode);

        String token = SelfInfoProxy.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.set("authorization", token);
        }

        // Applied last and with set, so an entry here replaces any default above with the same
        // name, including authorization.
        for (Map.Entry<String, String> entry : DataCenter.getInstance().getHttpHeaders().entrySet()) {
            builder.set(entry.getKey(), entry.getValue());
        }

        Headers headers = builder.build();

        Request newRequest = request.newBuilder().headers(headers).build();

        long begin = System.currentTimeMillis();
        Response response = chain.proceed(newRequest);

        String timestampStr = response.header("timestamp");
        // A missing header, an unparsable value, or a value of zero or less leaves the stored
        // offset unchanged.
        if (timestampStr != null) {
            long timestamp = 0;
            try {
                timestamp = Long.parseLong(timestampStr);
            } catch (NumberFormatException e) {
                //ignore
            }
            if (timestamp > 0) {
                // Shift the server time by half the round trip to estimate it at receipt
                long now = System.currentTimeMillis();
                timestamp += (now - begin) / 2;
                // Example: with begin 1000, a header of 5000 and now 1200, timestamp becomes 5100
                // and the stored offset becomes 3900.
                HttpMethods.getInstance().setServerDeltaTime(timestamp - now);
            }
        }

        return response;
    }
}
