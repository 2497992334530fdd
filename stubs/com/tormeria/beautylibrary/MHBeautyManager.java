package com.tormeria.beautylibrary;

import android.content.Context;

/**
 * Stand-in for the MH beauty SDK's renderer (not served). The SDK is unlicensed here (see
 * {@link MHSDK}), so nothing is beautified: render hands the input texture back unchanged, and no
 * face is ever reported.
 */
public class MHBeautyManager {

    public interface OnFaceDetectListener {
        void onFaceDetect(boolean isDetected);
    }

    public MHBeautyManager(Context context) {
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
    }

    public int render(int texture, int width, int height, int rotation) {
        return texture;
    }

    public void destroy() {
    }
}
