/*
 * Camera preprocessing hook that, for each captured frame, either forwards the raw OES texture to
 * the RTC engine, or renders it through MhDataManager and forwards the output 2D texture, which it
 * also returns to the capture pipeline. A texture id of 0 marks a withheld frame. Frames are
 * withheld before MHUIUtil has finished init, during a skip countdown, and while waitFaceReady is
 * waiting for a face. waitFaceReady clears the ready flag until the face-detect callback fires or
 * 500 ms pass. releaseFURender turns rendering off and cancels any pending wait.
 */
package com.tormeria.beauty.utils;

import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.tormeria.beautylibrary.MHSDK;
import com.evdarex.core.utils.CommonUtil;

import io.agora.base.TextureBuffer;
import io.agora.base.VideoFrame;
import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.framework.modules.processors.IPreprocessor;
import io.agora.capture.video.camera.VideoCaptureFrame;
import io.agora.rtc2.RtcEngine;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PreprocessorMHUI implements IPreprocessor {
    private static final String TAG = PreprocessorMHUI.class.getSimpleName();

    private RtcEngine engine;
    private boolean renderSwitch;
    /**
     * Countdown of frames to drop; skipFrame() sets it to 5, and only frames that reach the check
     * after the init test decrement it.
     */
    private int skipFrame = 0;

    private final Matrix renderMatrix = new Matrix();
    private CompositeDisposable mFaceDisposable;
    /**
     * False from waitFaceReady until a face is seen or the timer ends; rendering still runs, but
     * its output is held back.
     */
    private boolean isProcessFrameReady = true;
    /**
     * Notified from the detect callback; the one-shot listener added by waitFaceReady removes
     * itself when it fires.
     */
    private final List<FaceListener> mFaceListeners = new ArrayList<>();

    public interface FaceListener {
        void onFaceDetected(PreprocessorMHUI p);
    }

    public void addFaceListener(FaceListener listener) {
        mFaceListeners.add(listener);
    }

    public void removeFaceListener(FaceListener listener) {
        mFaceListeners.remove(listener);
    }

    public void setEngine(RtcEngine engine) {
        this.engine = engine;
    }

    private boolean pushExternalVideoFrame(
            VideoCaptureFrame frame,
            VideoFrame.TextureBuffer.Type textureType,
            int textureId
    ) {
        // With no engine set, nothing is sent; callers in this class ignore the returned value.
        if (engine == null) {
            return false;
        }
        final int width = frame.format.getWidth();
        final int height = frame.format.getHeight();
        final int rotation = frame.rotation;
        // The single Matrix is reused for every frame and reset to identity, so the buffer carries
        // no transform.
        renderMatrix.reset();
        final VideoFrame.TextureBuffer buffer = new TextureBuffer(
                EGL14.eglGetCurrentContext(),
                width,
                height,
                textureType,
                textureId,
                renderMatrix, null, null, null
        );
        final VideoFrame videoFrame = new VideoFrame(buffer, rotation, 0L);
        return this.engine.pushExternalVideoFrame(videoFrame);
    }

    @Override
    public VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame frame, VideoChannel.ChannelContext context) {
        // With rendering off, the raw camera texture is sent as OES and the frame goes on
        // unchanged.
        if (!renderSwitch) {
            pushExternalVideoFrame(frame, VideoFrame.TextureBuffer.Type.OES, frame.textureId);
            return frame;
        }
        // Checked before the countdown, so skipped frames are not used up while init is still
        // pending.
        if (!MHUIUtil.isInited()) {
            frame.textureId = 0;
            return frame;
        }
        // After skipFrame(), the next five rendered-mode frames come out with texture 0, and the
        // sixth is processed.
        if (skipFrame > 0) {
            skipFrame--;
            frame.textureId = 0;
            return frame;
        }
        // If verification fails, the frame falls back to the same raw OES path used when rendering
        // is off.
        if (!MHSDK.isVerifySuccess()) {
            pushExternalVideoFrame(frame, VideoFrame.TextureBuffer.Type.OES, frame.textureId);
            return frame;
        }
        final int inputTexture = frame.textureId;

        // 视频原始尺寸
        final int w = frame.format.getWidth();
        final int h = frame.format.getHeight();
        final int rotation = frame.rotation;

        // The output is pushed as an RGB texture buffer and marked below as GL_TEXTURE_2D, since
        // it is no longer the camera's OES texture.
        final int outputTexture = MhDataManager.getInstance().render(inputTexture, w, h, rotation);
        if (skipFrame > 0 || !isProcessFrameReady) {
            frame.textureId = 0;
        } else {
            pushExternalVideoFrame(frame, VideoFrame.TextureBuffer.Type.RGB, outputTexture);
            frame.textureId = outputTexture;
            frame.format.setTexFormat(GLES20.GL_TEXTURE_2D);
        }
        return frame;
    }

    @Override
    public void initPreprocessor() {
        Log.e(TAG, "initPreprocessor: ");
        MhDataManager.getInstance().create(Utils.getApp());
        MhDataManager.getInstance().getMHBeautyManager().setOnFaceDetectListener(isDetected -> {
            if (isDetected) {
                // A copy is iterated because the waitFaceReady listener removes itself during the
                // loop, and removing from the live list would throw
                // ConcurrentModificationException.
                List<FaceListener> listenerList = new ArrayList<>(mFaceListeners);
                for (FaceListener listener : listenerList) {
                    listener.onFaceDetected(PreprocessorMHUI.this);
                }
            }
        });
    }

    @Override
    public void enablePreProcess(final boolean enablePreProcess) {
        Log.e(TAG, "enablePreProcess: ");
    }

    @Override
    public void releasePreprocessor(VideoChannel.ChannelContext context) {
        Log.d(TAG, "releasePreprocessor: ");
        MhDataManager.getInstance().release();
    }

    public void waitFaceReady() {
        // Frames are withheld from here on, until the Completable below completes.
        isProcessFrameReady = false;
        // Disposing the previous composite cancels its timer and subscription, so an earlier wait
        // cannot set the flag later.
        if (mFaceDisposable != null) {
            mFaceDisposable.dispose();
        }
        mFaceDisposable = new CompositeDisposable();
        mFaceDisposable.add(Completable
                .create(emitter -> {
                    // The timeout and a face detection race, and whichever calls onComplete first
                    // wins, because a Completable emitter ignores any later signal.
                    mFaceDisposable.add(Completable.timer(500, TimeUnit.MILLISECONDS).subscribe(emitter::onComplete));
                    addFaceListener(new FaceListener() {
                        @Override
                        public void onFaceDetected(PreprocessorMHUI p) {
                            removeFaceListener(this);
                            emitter.onComplete();
                        }
                    });
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> isProcessFrameReady = true,
                        CommonUtil::debugThrow));
    }

    public void setRenderEnable(boolean enabled) {
        renderSwitch = enabled;
    }

    public void skipFrame() {
        skipFrame = 5;
    }

    public void releaseFURender() {
        // The ready flag is reset here so a wait that is cancelled cannot leave later frames
        // withheld.
        renderSwitch = false;
        isProcessFrameReady = true;
        if (mFaceDisposable != null) {
            if (!mFaceDisposable.isDisposed()) {
                mFaceDisposable.dispose();
            }
            mFaceDisposable = null;
        }
    }
}
