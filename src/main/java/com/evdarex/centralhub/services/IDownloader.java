package com.evdarex.centralhub.services;

import androidx.annotation.IntDef;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Content type picks the storage folder through getDownloadDirPath.
 */
public interface IDownloader {

    @SuppressWarnings("unused")
    int CONTENT_TYPE_OTHER = 0;
    @SuppressWarnings("unused")
    int CONTENT_TYPE_IMAGE = 1;
    @SuppressWarnings("unused")
    int CONTENT_TYPE_VIDEO = 2;
    @SuppressWarnings("unused")
    int CONTENT_TYPE_AUDIO = 3;
    @SuppressWarnings("unused")
    int CONTENT_TYPE_FILE = 4;
    @SuppressWarnings("unused")
    int CONTENT_TYPE_SYSTEM = 5;
    @SuppressWarnings("unused")
    int CONTENT_TYPE_APK = 6;

    /**
     * Source-only constraint limiting content type parameters to the constants above; not enforced
     * at runtime.
     */
    @IntDef({CONTENT_TYPE_OTHER, CONTENT_TYPE_IMAGE, CONTENT_TYPE_VIDEO, CONTENT_TYPE_AUDIO, CONTENT_TYPE_FILE, CONTENT_TYPE_SYSTEM, CONTENT_TYPE_APK})
    @Retention(RetentionPolicy.SOURCE)
    @interface ContentType {
    }

    /**
     * readByteCount and contentLength are reported in bytes as the response body streams in.
     */
    interface ProgressListener {
        void onResponseProgress(IDownloader downloader, long readByteCount, long contentLength);
    }

    /**
     * Exactly one of onSuccess, with the local file path, or onError is expected per download.
     */
    interface CompletionListener {
        void onSuccess(IDownloader downloader, String path);

        void onError(IDownloader downloader, Throwable throwable);
    }

    /**
     * 根据URL下载文件
     *
     * @param url                请求url
     * @param contentType        文件内容类型
     * @param overwriteIfExisted 当已经存在同名文件时是否需要进行覆盖操作
     * @param progressListener   进度监听
     * @param completionListener 完成监听
     * @return 下载ID
     */
    long download(String url, @ContentType int contentType, boolean overwriteIfExisted, ProgressListener progressListener, CompletionListener completionListener);

    /**
     * 根据URL下载文件
     *
     * @param url                请求url
     * @param contentType        文件内容类型
     * @param fileName           待保存的文件名
     * @param overwriteIfExisted 当已经存在同名文件时是否需要进行覆盖操作
     * @param progressListener   进度监听
     * @param completionListener 完成监听
     * @return 下载ID
     */
    long download(String url, int contentType, String fileName, boolean overwriteIfExisted, ProgressListener progressListener, CompletionListener completionListener);

    /**
     * 获取下载的文件存储文件夹
     *
     * @param contentType 文件内容类型
     * @return 返回文件夹路径
     */
    String getDownloadDirPath(@ContentType int contentType);

    /**
     * 根据url快速获取下载文件本地路径
     *
     * @param url         请求url
     * @param contentType 文件内容类型
     * @param fileName    文件名称
     * @return 文件路径
     */
    String getPathIfDownloadedQuickly(String url, @ContentType int contentType, String fileName);

    /**
     * 根据url删除文件下载任务
     *
     * @param url 请求url
     * @return 删除结果
     */
    Single<Boolean> removeDownloadByUrl(String url);


}
