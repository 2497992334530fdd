/*
 * Declares reactive picking and capturing of media: one-item results arrive as
 * Optional<LocalMedia>, multi-item results as List<LocalMedia>, and limits are item counts or
 * megabytes.
 */
package com.evdarex.centralhub.services.pictureselector;

import com.luck.picture.lib.entity.LocalMedia;
import com.evdarex.core.Optional;

import io.reactivex.Single;

import java.util.List;

public interface IPictureSelectorHelper {
    Single<Optional<LocalMedia>> selectForAvatar();

    Single<List<LocalMedia>> selectImage(int maxCount);

    Single<Optional<LocalMedia>> captureImage();

    Single<Optional<LocalMedia>> selectVideo(int maxSelectionMegabytes);

    Single<Optional<LocalMedia>> captureVideo(int maxCaptureMegabytes);

    /**
     * Images are capped by count and videos by size in megabytes.
     */
    Single<List<LocalMedia>> selectImageOrVideo(int maxImageCount, int maxVideoMegabytes);

    Single<Optional<LocalMedia>> captureImageOrVideo(int maxCaptureMegabytes);
}
