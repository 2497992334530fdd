/*
 * Wraps Api.download so progress callbacks reach the listener on the UI thread; without a listener
 * the call goes straight through.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.modules.Api;

import io.reactivex.Single;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadUtil
{
    public static Single<Boolean> download(String url, String path, @Nullable DownloadResponseBody.Listener listener)
    {
        // With no listener, null is passed down and no progress is reported.
        if (listener == null)
        {
            return Api.download(url, path, null);
        }
        // Progress updates posted after the download has ended are dropped
        AtomicBoolean finished = new AtomicBoolean(false);
        return Api.download(url, path, (bytesRead, contentLength) -> {
            // Progress is posted to the UI thread, so the finished flag is read when the post
            // runs, not when the progress was produced.
            ThreadUtils.runOnUiThread(() -> {
                if (!finished.get())
                {
                    listener.onResponseProgress(bytesRead, contentLength);
                }
            });
        }).doFinally(() -> finished.set(true));
    }
}
