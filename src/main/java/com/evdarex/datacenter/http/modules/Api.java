/*
 * Static entry points for three kinds of HTTP transfer, each built on a fresh HttpBuilder and
 * returned as an RxJava Single. Fetching the server config reads its URL from an IConfigProvider's
 * local config and parses the body with Gson. Uploads stream a file as the request body, wrapped
 * for progress reports only when a listener is given. Downloads save the body to a uniquely named
 * temporary file beside the target, then delete the target and rename the temporary file into its
 * place, so the target is untouched until the body is fully saved.
 */
package com.evdarex.datacenter.http.modules;

import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.UploadRequestBody;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public final class Api {
    /**
     * Shared by all downloads in the process; the atomic increment keeps two downloads started in
     * the same millisecond with the same random part from getting the same temporary name.
     */
    private static final AtomicInteger sNextDownloadId = new AtomicInteger(1);

    /**
     * Uses the IConfigProvider registered with CentralHub.
     */
    public static Single<ServerConfigBean> getServerConfig() {
        return getServerConfig(CentralHub.getService(IConfigProvider.class));
    }

    public static Single<ServerConfigBean> getServerConfig(IConfigProvider service) {
        if (service == null) {
            Log.e("测试", "IConfigProvider is null");
        }
        if (service.getLocalConfig() == null) {
            Log.e("测试", "getLocalConfig is null");
        }
        return HttpBuilder.newInstance()
                .url(service.getLocalConfig().getServerConfigUrl())
                .method(0)
                .converter(new HttpConverter<ServerConfigBean>(ServerConfigBean.class) {
                    @Override
                    public ServerConfigBean convert(Response<String> response, HttpBuilder builder) {
                        return new Gson().fromJson(response.body(), ServerConfigBean.class);
                    }
                })
                .build(ServerConfigBean.class);
    }

    public static Single<ResponseBody> upload(String url, String mediaType, String path, @Nullable UploadRequestBody.Listener listener) {
        return upload(url, mediaType, new File(path), listener);
    }

    public static Single<ResponseBody> upload(String url, String mediaType, File file, @Nullable UploadRequestBody.Listener listener) {
        RequestBody requestBody = RequestBody.create(file, MediaType.parse(mediaType));
        if (listener != null) {
            requestBody = new UploadRequestBody(requestBody, listener);
        }
        return HttpBuilder.newInstance()
                .url(url)
                .upload(requestBody);
    }

    public static Single<Boolean> download(String url, String path, @Nullable DownloadResponseBody.Listener listener) {
        return HttpBuilder.newInstance()
                .url(url)
                .download(listener)
                .observeOn(Schedulers.io())
                .map(body -> {
                    // Example: path /data/app.apk gives a name like app-<millis>-0042-7.tmp in
                    // /data, where 0042 is the random value 42 padded to four digits and 7 is the
                    // counter.
                    String fileName = FileUtils.getFileNameNoExtension(path)
                            + "-" + System.currentTimeMillis()
                            + "-" + I18nUtil.formatString("%04d", (int) (Math.random() * 10_000d))
                            + "-" + sNextDownloadId.getAndIncrement()
                            + ".tmp";
                    String tmpPath = PathUtils.join(FileUtils.getDirName(path), fileName);
                    File tmpFile = new File(tmpPath);
                    // Fails with code 1 rather than overwrite an existing file of that name.
                    if (tmpFile.exists()) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_tmp_file_exist));
                    }
                    // 保存到临时文件
                    if (!FileIOUtils.writeFileFromIS(tmpFile, body.byteStream())) {
                        // Removes any partial temporary file so a failed download leaves nothing
                        // behind.
                        FileUtils.delete(tmpFile);
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    // 删除原文件
                    if (tmpFile.exists()) {
                        // The original is deleted only after the new content is saved, so a failed
                        // write keeps the old file.
                        File oriFile = new File(tmpFile.getParent() + File.separator + FileUtils.getFileName(path));
                        FileUtils.delete(oriFile);
                    }
                    // 修改临时文件名称
                    if (!FileUtils.rename(tmpFile, FileUtils.getFileName(path))) {
                        FileUtils.delete(tmpFile);
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_rename_tmp_file_failed));
                    }
                    return true;
                });
    }
}
