/*
 * Wraps the picture selector library in RxJava Singles for choosing or capturing avatars, images
 * and videos from an Activity or a Fragment. A caller first calls register to get a
 * LauncherWrapper, whose ActivityResultLauncher is registered once. Each select or capture method
 * later stores a consumer in that wrapper and, on subscription, launches the picker through it.
 * When the picker returns, handleResult turns the ActivityResult into a media list, and the stored
 * consumer completes the Single with either the whole list or its first element as an Optional.
 * Three private builders apply the shared gallery, video and camera settings, including background
 * Luban compression.
 */
package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.camera.CustomCameraView;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.evdarex.core.Optional;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class PictureSelectorUtil
{

    /**
     * Must be called while the caller can still register for results, which the AndroidX result
     * API allows only before it is started. The returned wrapper is then reused by every later
     * select or capture call.
     */
    public static LauncherWrapper register(ActivityResultCaller caller)
    {
        LauncherWrapper wrapper = new LauncherWrapper();
        wrapper.launcher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result ->
                {
                    // The consumer is read when the result arrives, not when register runs.
                    // Whichever method stored it last receives the result, and a result that
                    // arrives before any consumer is set is dropped.
                    if (wrapper.consumer != null)
                    {
                        wrapper.consumer.accept(handleResult(result));
                    }
                });
        return wrapper;
    }

    // 选择头像
    public static Single<Optional<LocalMedia>> selectForAvatar(Activity activity, LauncherWrapper wrapper)
    {
        // Nothing launches until subscription. The create block stores the consumer before
        // starting the picker, so the result always finds this Single's consumer. A cancelled pick
        // gives an empty list and so Optional.empty(); this Single never signals an error.
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        // Only the first entry is used. buildImageModel would allow more, but
                        // selectionMode(SINGLE) below is applied after it and replaces its
                        // MULTIPLE setting.
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    // The crop is fixed to a 1:1 aspect ratio with crop quality 80, and the custom
                    // camera is limited to capture, with no recording button.
                    buildImageModel(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), 1)
                            .isEnableCrop(true)
                            .withAspectRatio(1, 1)
                            .cutOutQuality(80)
                            .selectionMode(PictureConfig.SINGLE)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 选择头像
    public static Single<Optional<LocalMedia>> selectForAvatar(Fragment fragment, LauncherWrapper wrapper)
    {
        // Fragment counterpart of the avatar picker. It sets the same 1:1 crop and single
        // selection but does not set a crop quality, so the library's default applies.
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result -> emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    buildImageModel(PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()), 1)
                            .isEnableCrop(true)
                            .withAspectRatio(1, 1)
                            .selectionMode(PictureConfig.SINGLE)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 选择图片
    public static Single<List<LocalMedia>> selectImage(Activity activity, LauncherWrapper wrapper, int max)
    {
        // Completes with the whole list, which is empty when the user cancels. max goes straight
        // to maxSelectNum, and minSelectNum(1) requires at least one item before confirming.
        return Single.<List<LocalMedia>>create(
                emitter ->
                {
                    // Each call replaces the wrapper's consumer. If two requests share one
                    // wrapper, only the most recent Single is completed and the earlier one never
                    // emits.
                    wrapper.consumer = emitter::onSuccess;
                    buildImageModel(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), max)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 选择图片
    public static Single<List<LocalMedia>> selectImage(Fragment fragment, LauncherWrapper wrapper, int max)
    {
        return Single.<List<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = emitter::onSuccess;
                    buildImageModel(PictureSelector.create(fragment).openGallery(PictureMimeType.ofImage()), max)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 拍摄图片
    public static Single<Optional<LocalMedia>> captureImage(Activity activity, LauncherWrapper wrapper)
    {
        // Opens the camera directly instead of the gallery. The 10 passed to buildCaptureModel
        // becomes its recordVideoSecond value.
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildCaptureModel(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()), 10)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 拍摄图片
    public static Single<Optional<LocalMedia>> captureImage(Fragment fragment, LauncherWrapper wrapper)
    {
        // Fragment variant with the same camera settings and the same first-item result.
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildCaptureModel(PictureSelector.create(fragment).openCamera(PictureMimeType.ofImage()), 10)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 选择视频
    public static Single<Optional<LocalMedia>> selectVideo(Activity activity, LauncherWrapper wrapper, int second)
    {
        // The gallery shows only videos, and the camera button can only record. second becomes
        // both the recording limit and the longest video the gallery allows, both set in
        // buildVideoModel.
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildVideoModel(PictureSelector.create(activity)
                                    .openGallery(PictureMimeType.ofVideo()),
                            second)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 选择视频
    public static Single<Optional<LocalMedia>> selectVideo(Fragment fragment, LauncherWrapper wrapper, int second)
    {
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildVideoModel(PictureSelector.create(fragment)
                                    .openGallery(PictureMimeType.ofVideo()),
                            second)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 拍摄视频
    public static Single<Optional<LocalMedia>> captureVideo(Activity activity, LauncherWrapper wrapper, int second)
    {
        // Records straight from the camera, with second as the recording length limit. The Single
        // yields the first returned item, or empty on cancel.
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildCaptureModel(PictureSelector.create(activity).openCamera(PictureMimeType.ofVideo()), second)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 拍摄视频
    public static Single<Optional<LocalMedia>> captureVideo(Fragment fragment, LauncherWrapper wrapper, int second)
    {
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildCaptureModel(PictureSelector.create(fragment).openCamera(PictureMimeType.ofVideo()), second)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 选择图片或者视频
    public static Single<List<LocalMedia>> selectImageOrVideo(Activity activity, LauncherWrapper wrapper, int maxCount, int second)
    {
        // The video builder runs first and sets maxSelectNum 1 and SINGLE. buildImageModel is
        // applied on top of it and replaces those with maxCount and MULTIPLE. A mixed pick can
        // therefore hold up to maxCount items, while the video length limit from second stays in
        // place.
        return Single.<List<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = emitter::onSuccess;
                    buildImageModel(buildVideoModel(PictureSelector.create(activity).openGallery(PictureMimeType.ofAll()), second),
                            maxCount)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 选择图片或者视频
    public static Single<List<LocalMedia>> selectImageOrVideo(Fragment fragment, LauncherWrapper wrapper, int maxCount, int second)
    {
        return Single.<List<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = emitter::onSuccess;
                    buildImageModel(buildVideoModel(PictureSelector.create(fragment).openGallery(PictureMimeType.ofAll()), second),
                            maxCount)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 拍摄图片或者视频
    public static Single<Optional<LocalMedia>> captureImageOrVideo(Activity activity, LauncherWrapper wrapper, int second)
    {
        // The camera offers both capture and recording (BUTTON_STATE_BOTH). second limits the
        // recording length, and only the first returned item is passed on.
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildCaptureModel(PictureSelector.create(activity).openCamera(PictureMimeType.ofAll()), second)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    // 拍摄图片或者视频
    public static Single<Optional<LocalMedia>> captureImageOrVideo(Fragment fragment, LauncherWrapper wrapper, int second)
    {
        return Single.<Optional<LocalMedia>>create(
                emitter ->
                {
                    wrapper.consumer = result ->
                    {
                        emitter.onSuccess(result.isEmpty() ? Optional.empty() : Optional.ofNullable(result.get(0)));
                    };
                    buildCaptureModel(PictureSelector.create(fragment).openCamera(PictureMimeType.ofAll()), second)
                            .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                            .forResult(wrapper.launcher);
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shared gallery settings: one to maxCount items in multiple mode, compression through a
     * custom engine, a camera entry using the custom camera, and this package's Glide engine for
     * thumbnails. Callers chain further settings after this method, and those later calls take
     * precedence.
     */
    private static PictureSelectionModel buildImageModel(PictureSelectionModel model, int maxCount)
    {
        return model.maxSelectNum(maxCount) // 最大图片选择数量
                .minSelectNum(1) // 最小选择数量
                .selectionMode(PictureConfig.MULTIPLE) // 多选
                .isCompress(true)
                .compressEngine((context, list, onCallbackListener) ->
                        PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>()
                        {
                            // Runs on PictureThreadUtils' single-thread executor, so compression
                            // happens off the caller's thread and one batch at a time.
                            @Override
                            public List<LocalMedia> doInBackground() throws Exception
                            {
                                // Luban compresses at quality 80 with auto-rotation on. The filter
                                // compresses a file only when it is larger than 50 × 1024 = 51,200
                                // bytes or its image type is unknown: a 40 KB JPEG is kept as is,
                                // while a 60 KB one is compressed. ignoreBy(0) adds no further
                                // size threshold, so the filter alone decides.
                                return Luban.with(context)
                                        .loadMediaData(list)
                                        .setCompressQuality(80)
                                        .isAutoRotating(true)
                                        .filter(path -> {
                                            // 大于50kb或无法识别图片类型时才压缩
                                            return FileUtils.getLength(path) > 50 * 1024
                                                    || ImageUtils.getImageType(path) == ImageUtils.ImageType.TYPE_UNKNOWN;
                                        })
                                        .ignoreBy(0)
                                        .get();
                            }

                            @Override
                            public void onSuccess(List<LocalMedia> list)
                            {
                                // Hands the compressed list back to the library, which then
                                // finishes the selection.
                                onCallbackListener.onCall(list);

                            }

                            @Override
                            public void onFail(Throwable t)
                            {
                                // On compression failure the original list is handed back.
                                onCallbackListener.onCall(list);
                            }
                        }))
                .isPreviewImage(false)// 不预览图片
                .isCamera(true)
                .isPreviewEggs(true)
                .filterMinFileSize(5) // 最小大小限制(kb)
                .isAndroidQTransform(true)
                .isUseCustomCamera(true) //是否使用自定义相机
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());
    }

    /**
     * Single-video settings. second is both the recording limit and the longest gallery video
     * allowed; for example, 15 caps both at 15 seconds. Selection is exactly one item unless a
     * later builder overrides it, as selectImageOrVideo does.
     */
    private static PictureSelectionModel buildVideoModel(PictureSelectionModel model, int second)
    {
        return model
                .recordVideoSecond(second)
                .videoMaxSecond(second)
                .maxSelectNum(1) // 最大选择数量
                .minSelectNum(1) // 最小选择数量
                .selectionMode(PictureConfig.SINGLE)// 单选
                .isCamera(true)// 是否显示拍照按钮
                .filterMinFileSize(5) // 最小大小限制(kb)
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());
    }

    /**
     * Camera settings. second limits recording, and captured media goes through the same Luban
     * quality and 51,200-byte filter as the gallery path.
     */
    private static PictureSelectionModel buildCaptureModel(PictureSelectionModel model, int second)
    {
        return model
                .recordVideoSecond(second)
                .isCompress(true)
                .compressEngine((context, list, onCallbackListener) ->
                        PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>()
                        {
                            // Duplicates the gallery compression task, so a change to the quality
                            // or the size threshold must be made in both builders to keep camera
                            // and gallery output alike.
                            @Override
                            public List<LocalMedia> doInBackground() throws Exception
                            {
                                return Luban.with(context)
                                        .loadMediaData(list)
                                        .setCompressQuality(80)
                                        .isAutoRotating(true)
                                        .filter(path -> {
                                            // 大于50kb或无法识别图片类型时才压缩
                                            return FileUtils.getLength(path) > 50 * 1024
                                                    || ImageUtils.getImageType(path) == ImageUtils.ImageType.TYPE_UNKNOWN;
                                        })
                                        .ignoreBy(0)
                                        .get();
                            }

                            @Override
                            public void onSuccess(List<LocalMedia> list)
                            {
                                onCallbackListener.onCall(list);

                            }

                            @Override
                            public void onFail(Throwable t)
                            {
                                // Hands back the uncompressed list here as well, so a compression
                                // failure still completes the capture.
                                onCallbackListener.onCall(list);
                            }
                        }))
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());
    }

    /**
     * A result other than RESULT_OK, or an OK result with no Intent, becomes an empty list, which
     * the single-item methods turn into Optional.empty(). Otherwise the library reads the selected
     * media from the Intent.
     */
    private static List<LocalMedia> handleResult(ActivityResult result)
    {
        if (result.getResultCode() != Activity.RESULT_OK ||
                result.getData() == null)
        {
            return Collections.emptyList();
        }
        return PictureSelector.obtainMultipleResult(result.getData());
    }

    /**
     * Mutable pair holding a launcher and the consumer for the pending request. register fills the
     * launcher, and each select or capture call fills the consumer.
     */
    public static class LauncherWrapper
    {
        /**
         * Set once in register. Every picker launch goes through it, so every result comes back to
         * register's callback.
         */
        private ActivityResultLauncher<Intent> launcher;
        /**
         * Replaced by each select or capture call and null until the first one. register's
         * callback reads it at delivery time.
         */
        private Consumer<List<LocalMedia>> consumer;
    }
}
