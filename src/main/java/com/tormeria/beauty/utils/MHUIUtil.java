/*
 * Lazily sets up the beauty SDK with the app id and secret from the local config, then creates and
 * configures the camera capture manager with a PreprocessorMHUI attached. init returns a cold
 * Single, so nothing runs until it is subscribed. The SDK step runs on RxJava's single-thread
 * scheduler and the camera step runs on the main thread. Each step is guarded by its own static
 * flag, so later calls skip work that is already done. isInited is true only after both steps have
 * finished.
 */
package com.tormeria.beauty.utils;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tormeria.beautylibrary.MHSDK;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.capture.video.camera.VideoCapture;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MHUIUtil {

    private static final String TAG = MHUIUtil.class.getSimpleName();

    /**
     * Private and only ever set to true, so once the SDK step has succeeded, later init calls emit
     * true without calling MHSDK.init again.
     */
    private static boolean isFURendererSetup;
    private static boolean isCameraVideoManagerInited;

    /**
     * PreprocessorMHUI checks this and zeroes frame textures while it is false, so rendering only
     * starts after both steps of init have completed.
     */
    public static boolean isInited() {
        return isFURendererSetup && isCameraVideoManagerInited;
    }

    public static Single<Boolean> init() {
        // The config is read when init() is called, not when the Single is subscribed, and the
        // captured value is used by the lambda below.
        final LocalConfigBean.LocalMHUIConfig mhui = CentralHub.getService(IConfigProvider.class).getLocalConfig().getMhui();
        return Single
                .<Boolean>create(emitter -> {
                    if (isFURendererSetup) {
                        emitter.onSuccess(true);
                    } else {
                        // If this throws inside create, the Single signals an error and the flag
                        // stays false, so a later subscription tries again.
                        MHSDK.init(
                                Utils.getApp(),
                                mhui.getAppId(),
                                mhui.getAppSecret()
                        );
                        isFURendererSetup = true;
                        emitter.onSuccess(true);
                    }
                })
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .map(x -> {
                    if (isCameraVideoManagerInited) {
                        return x;
                    }
                    // A new PreprocessorMHUI is handed to the manager here, and every later call
                    // reaches the manager through getInstance.
                    CameraVideoManager.create(Utils.getApp(), new PreprocessorMHUI());
                    // Capture is fixed at 1280x720 and 24 fps, with facing and preview mirror set
                    // to 0.
                    CameraVideoManager.getInstance().setPictureSize(1280, 720);
                    CameraVideoManager.getInstance().setFrameRate(24);
                    CameraVideoManager.getInstance().setFacing(0);
                    CameraVideoManager.getInstance().setLocalPreviewMirror(0);
                    CameraVideoManager.getInstance().setCameraStateListener(new VideoCapture.VideoCaptureStateListener() {
                        @Override
                        public void onFirstCapturedFrame(int width, int height) {
                            Log.i(TAG, "onFirstCapturedFrame: " + width + "x" + height);
                        }

                        @Override
                        public void onCameraCaptureError(int error, String msg) {
                            Log.i(TAG, "onCameraCaptureError: error:" + error + " " + msg);
                            // Capture is stopped on an error, and nothing in this listener starts
                            // it again.
                            CameraVideoManager.getInstance().stopCapture();
                        }

                        @Override
                        public void onCameraClosed() {

                        }

                        @Override
                        public void onCameraOpen() {

                        }

                        @Override
                        public VideoCapture.FrameRateRange onSelectCameraFpsRange(List<VideoCapture.FrameRateRange> list, VideoCapture.FrameRateRange frameRateRange) {
                            return null;
                        }
                    });
                    // The flag is set only after every setting and the listener are applied, so
                    // isInited cannot turn true partway through.
                    isCameraVideoManagerInited = true;
                    return x;
                });
    }
}
