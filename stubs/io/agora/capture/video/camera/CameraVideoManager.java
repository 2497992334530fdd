package io.agora.capture.video.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.framework.modules.processors.IPreprocessor;

/**
 * Stand-in for Agora's camera capture module (io.agora.capture, not served): the one camera
 * manager of the process, created with its preprocessor. It keeps the capture settings, the
 * preview view and the facing; starting a capture sets the preprocessor up and reports the camera
 * open, stopping reports it closed and releases the preprocessor. No camera is driven, so no
 * frames are produced. Listener calls and preprocessor set-up arrive on the main thread.
 */
public class CameraVideoManager {
    private static CameraVideoManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IPreprocessor mPreprocessor;
    private final VideoChannel.ChannelContext mChannelContext = new VideoChannel.ChannelContext();
    private VideoCapture.VideoCaptureStateListener mListener;
    private TextureView mLocalPreview;
    private int mWidth;
    private int mHeight;
    private int mFrameRate;
    /** 0: front camera, 1: back camera. */
    private int mFacing;
    private int mMirrorMode;
    private boolean mCapturing;

    private CameraVideoManager(IPreprocessor preprocessor) {
        mPreprocessor = preprocessor;
    }

    public static synchronized CameraVideoManager create(Context context, IPreprocessor preprocessor) {
        if (sInstance == null) {
            sInstance = new CameraVideoManager(preprocessor);
        }
        return sInstance;
    }

    /**
     * The manager made by {@link #create}; null before it.
     */
    public static synchronized CameraVideoManager getInstance() {
        return sInstance;
    }

    public IPreprocessor getPreprocessor() {
        return mPreprocessor;
    }

    /**
     * Size, frame rate, mirror mode and preview view are only stored and never read, where the
     * real manager applies them to the camera and draws the preview.
     */
    public void setPictureSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
    }

    public void setFacing(int facing) {
        mFacing = facing;
    }

    public void setLocalPreviewMirror(int mode) {
        mMirrorMode = mode;
    }

    public void setLocalPreview(TextureView view) {
        mLocalPreview = view;
    }

    public void setCameraStateListener(VideoCapture.VideoCaptureStateListener listener) {
        mListener = listener;
    }

    public void startCapture() {
        if (mCapturing) {
            return;
        }
        mCapturing = true;
        mMainHandler.post(() -> {
            if (mPreprocessor != null) {
                mPreprocessor.initPreprocessor();
            }
            if (mListener != null) {
                mListener.onCameraOpen();
            }
        });
    }

    public void stopCapture() {
        if (!mCapturing) {
            return;
        }
        mCapturing = false;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onCameraClosed();
            }
            if (mPreprocessor != null) {
                mPreprocessor.releasePreprocessor(mChannelContext);
            }
        });
    }

    /**
     * Only flips the stored facing; the real manager reopens capture on the other camera.
     */
    public void switchCamera() {
        mFacing = mFacing == 0 ? 1 : 0;
    }
}
