/*
 * Uploads one UploadInfoBean to a Single<String>, or a list of them to a Single<List<String>>,
 * with an optional listener that receives the uploader, progress and total.
 */
package com.evdarex.centralhub.services.upload;

import androidx.annotation.Nullable;

import io.reactivex.Single;

import java.util.List;

public interface IUploader {

    public interface ProgressListener {
        void onRequestProgress(IUploader uploader, long progress, long total);
    }

    Single<String> upload(UploadInfoBean info, @Nullable ProgressListener listener);

    <T extends UploadInfoBean> Single<List<String>> upload(List<T> infos, @Nullable ProgressListener listener);
}
