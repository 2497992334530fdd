/*
 * Uploads local files in two steps: it first asks the server for an upload URL for the file's
 * name, content type and biz, then sends the file to that URL and yields the server path that came
 * back with the URL. The list variant works in one of two ways. Without a progress listener it
 * runs all single uploads together and zips their paths. With one, it chains the uploads one after
 * another so it can report combined progress over the total size of all files. Progress is posted
 * to the UI thread, and flags set in doFinally drop any progress that arrives after the upload
 * ends.
 */
package com.evdarex.datacenter.services;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.Api;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

public class UploaderImpl
        implements IUploader {

    private static UploaderImpl sInstance;

    private UploaderImpl() {
    }

    /**
     * Lazily creates the instance on first call; the constructor is private, so this is the only
     * way to obtain one.
     */
    public static UploaderImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UploaderImpl();
        }
        return sInstance;
    }

    @Override
    public Single<String> upload(UploadInfoBean uploadInfoBean, ProgressListener progressCallback) {
        // The upload-URL result is moved to the main thread before the file upload is built from
        // it.
        return Api
                .getUploadUrl(uploadInfoBean.getFileName(), uploadInfoBean.getContentType(), uploadInfoBean.getBiz())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(uploadUrlBean -> {
                    Single<ResponseBody> single;
                    //没有进度回调
                    if (progressCallback == null) {
                        single =
                                com.evdarex.datacenter.http.modules.Api
                                        .upload(uploadUrlBean.getUrl(),
                                                uploadInfoBean.getContentType(),
                                                uploadInfoBean.getLocalPath(),
                                                null/*不要进度回调了*/);
                    }
                    //有进度回调
                    else {
                        // Set once this upload ends by success, error or dispose; progress events
                        // already queued on the UI thread check it and are dropped, so the
                        // listener never sees progress after the result.
                        AtomicBoolean finishFlag = new AtomicBoolean(false);
                        single =
                                com.evdarex.datacenter.http.modules.Api
                                        .upload(uploadUrlBean.getUrl(),
                                                uploadInfoBean.getContentType(),
                                                uploadInfoBean.getLocalPath(),
                                                (bytesWritten, contentLength) ->
                                                        ThreadUtils.runOnUiThread(() -> {
                                                            //结束后不再回调进度
                                                            if (!finishFlag.get()) {
                                                                // Reports this uploader with the raw byte counts of
                                                                // this one file.
                                                                progressCallback.onRequestProgress(this, bytesWritten, contentLength);
                                                            }
                                                        })
                                        )
                                        .doFinally(() -> finishFlag.set(true));
                    }
                    // The response body is ignored: the result is the path from the upload-URL
                    // response, which is also written back into the bean so the caller can read it
                    // there too.
                    return single
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(responseBody -> {
                                uploadInfoBean.setPath(uploadUrlBean.getPath());
                                return uploadUrlBean.getPath();
                            });
                });
    }

    @Override
    public <T extends UploadInfoBean> Single<List<String>> upload(List<T> uploadInfoBeans, ProgressListener progressCallback) {
        // An empty list is rejected with an ApiException of code 1 instead of emitting an empty
        // result.
        if (uploadInfoBeans.isEmpty()) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
        }
        //无进度，并发上传
        if (progressCallback == null) {
            List<Single<String>> uploadedSingles = new ArrayList<>(uploadInfoBeans.size());
            for (T uploadInfoBean : uploadInfoBeans) {
                uploadedSingles.add(upload(uploadInfoBean, null));
            }
            // zip subscribes to every upload at once and emits the paths in input-list order; if
            // any single upload fails, the zip fails with that error.
            return Single
                    .zip(uploadedSingles, os -> {
                        List<String> uploadedStrings = new ArrayList<>(os.length);
                        for (Object o : os) {
                            String uploadedString = (String) o;
                            uploadedStrings.add(uploadedString);
                        }
                        return uploadedStrings;
                    });
        }
        //有进度，串行上传
        else {
            //获取所有文件的字节大小
            List<Long> sizes = new ArrayList<>(uploadInfoBeans.size());
            long sumSize = 0;
            for (T uploadInfoBean : uploadInfoBeans) {
                // Sizes are read up front so progress can be reported against the sum of all
                // files; for example, files of 100 and 200 bytes give a total of 300.
                long size = FileUtils.getLength(uploadInfoBean.getLocalPath());
                sizes.add(size);
                sumSize = sumSize + size;
            }
            long finalSumSize = sumSize;
            //保存结果的容器
            List<String> uploadedStrings = new ArrayList<>(uploadInfoBeans.size());
            //串联上传链
            AtomicBoolean finishFlag = new AtomicBoolean(false);
            // The first file has nothing before it, so its bytes written are reported directly
            // against the total.
            Single<String> seriesSingle =
                    upload(uploadInfoBeans.get(0), (uploader, bytesWritten, contentLength) ->
                            ThreadUtils.runOnUiThread(() -> {
                                if (!finishFlag.get()) {
                                    progressCallback.onRequestProgress(uploader, bytesWritten, finalSumSize);
                                }
                            }));
            // Each pass wraps the chain so far in a flatMap that starts file i only after file i-1
            // has emitted its path, so uploads run strictly in list order; tmpI freezes the index
            // for the lambda.
            for (int i = 1, ii = uploadInfoBeans.size(); i < ii; i++) {
                int tmpI = i;
                seriesSingle = seriesSingle
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<String, SingleSource<String>>) uploadedString -> {
                            // Stores the previous file's path before starting the next one, so the
                            // result list grows in input order.
                            uploadedStrings.add(uploadedString);
                            //加上前几个文件的长度
                            long previousSize = 0;
                            // Sums the sizes of all earlier files to offset this file's byte
                            // count; with sizes 100 and 200, 50 bytes written on the second file
                            // are reported as 150 of 300.
                            for (int j = 0; j < tmpI; j++) {
                                long tmpSize = sizes.get(j);
                                previousSize += tmpSize;
                            }
                            long finalPreviousSize = previousSize;
                            return upload(uploadInfoBeans.get(tmpI), (uploader, bytesWritten, contentLength) ->
                                    ThreadUtils.runOnUiThread(() -> {
                                        if (!finishFlag.get()) {
                                            progressCallback.onRequestProgress(uploader, finalPreviousSize + bytesWritten, finalSumSize);
                                        }
                                    }));
                        });
            }
            //返回
            return seriesSingle
                    .doFinally(() -> finishFlag.set(true))
                    .map(uploadedString -> {
                        uploadedStrings.add(uploadedString);
                        return uploadedStrings;
                    });
        }
    }
}
