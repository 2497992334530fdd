/*
 * Turns SVGA animation resources into RxJava Singles of SVGAVideoEntity. parseSVGA resolves a file
 * name to a full URL through the resource path service and lets the shared SVGAParser fetch and
 * decode it. parseDySVGA first downloads a named dynamic resource to a local file and then decodes
 * that file from a stream. Both Singles start work only on subscription. Every parser failure
 * reaches the subscriber as an Exception carrying the app's generic failure string.
 */
package com.evdarex.uikit.util;

import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.uikit.R;

import io.reactivex.Single;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class SVGAUtil
{

    public static final String TAG = "SVGAUtil";

    public static Single<SVGAVideoEntity> parseSVGA(String fileName)
    {
        return Single.<SVGAVideoEntity>create(
                emitter ->
                {
                    URL url;
                    try
                    {
                        // A malformed URL is logged and emitted as the error. The return stops
                        // decodeFromURL from running without a URL.
                        url = new URL(CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(fileName));
                    }
                    catch (MalformedURLException e)
                    {
                        Log.e(TAG, "build url exception.", e);
                        emitter.onError(e);
                        return;
                    }
                    SVGAParser.Companion.shareParser().decodeFromURL(url, new SVGAParser.ParseCompletion()
                    {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity videoItem)
                        {
                            emitter.onSuccess(videoItem);
                        }

                        @Override
                        public void onError()
                        {
                            // ParseCompletion.onError receives no cause, so the Single can only
                            // report the generic string resource.
                            emitter.onError(new Exception(Utils.getApp().getString(R.string.uikit_common_operate_failed)));
                        }
                    }, null);
                });
    }

    /**
     * The two stages are chained with flatMap, so decoding starts only after the download reports
     * a local path, and a download error goes straight to the subscriber without decoding. If the
     * file cannot be opened, the FileInputStream constructor throws inside Single.create and
     * RxJava emits that exception instead of the generic message.
     */
    public static Single<SVGAVideoEntity> parseDySVGA(String dyName)
    {
        return Single.<String>create(
                emitter -> CentralHub.getService(IDyResourceHelper.class).download(dyName, null, new IDyResourceHelper.CompletionListener<String>()
                {
                    @Override
                    public void onSuccess(String filepath)
                    {
                        emitter.onSuccess(filepath);
                    }

                    @Override
                    public void onError(Throwable throwable)
                    {
                        emitter.onError(throwable);
                    }
                }))
                .flatMap(filepath -> Single.create(emitter -> SVGAParser.Companion.shareParser().decodeFromInputStream(
                        new FileInputStream(filepath),
                        SVGACache.INSTANCE.buildCacheKey(filepath),
                        new SVGAParser.ParseCompletion() {
                            @Override
                            public void onComplete(@NonNull SVGAVideoEntity videoItem)
                            {
                                emitter.onSuccess(videoItem);
                            }

                            @Override
                            public void onError()
                            {
                                // As in parseSVGA, a decode failure carries only the generic
                                // message, never the parser's reason.
                                emitter.onError(new Exception(Utils.getApp().getString(R.string.uikit_common_operate_failed)));
                            }
                        },
                        true,
                        null,
                        filepath)));
    }
}
