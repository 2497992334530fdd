/*
 * Declares downloading of named resources and of the agora libraries, checks of whether calls and
 * the beauty preview are ready, and two callback interfaces.
 */
package com.evdarex.centralhub.services.resource;

import io.reactivex.Single;

public interface IDyResourceHelper {

    interface ProgressListener {
        /**
         * Receives the current and total counts of a download in progress.
         */
        void onProgress(long current, long total);
    }

    /**
     * Receives a result of type T on success, or the failure's Throwable.
     */
    interface CompletionListener<T> {
        void onSuccess(T data);
        void onError(Throwable e);
    }

    String getDownloadFilePath(String resourceName);

    String getDownloadAgoraLibsPath();

    boolean isAgoraLibsDownloaded();

    Single<Boolean> downloadAgoraLibs();

    Single<Boolean> downloadAll();

    boolean checkVoiceCallReady();

    boolean checkVideoCallReady();

    boolean checkBeautyPreviewReady();

    String downloadIfNot(String resourceName);

    void download(String resourceName, ProgressListener progressListener, CompletionListener<String> completionListener);
}
