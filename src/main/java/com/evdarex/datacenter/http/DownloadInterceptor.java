/*
 * OkHttp interceptor that lets the listener see download progress by wrapping the real response
 * body in a counting body.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Swaps each response body for a DownloadResponseBody so the listener sees the read progress.
 */
public class DownloadInterceptor implements Interceptor {
    private final DownloadResponseBody.Listener mListener;

    public DownloadInterceptor(DownloadResponseBody.Listener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Proceeds first so the wrapper applies to the body that actually came back.
        Response response = chain.proceed(chain.request());
        // A response without a body is passed through unchanged.
        if (response.body() == null) {
            return response;
        }
        // newBuilder copies the code and headers; only the body is replaced, and progress is
        // reported as the caller reads it.
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body(), mListener))
                .build();
    }
}
