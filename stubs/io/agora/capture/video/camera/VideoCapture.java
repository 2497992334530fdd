package io.agora.capture.video.camera;

import java.util.List;

/**
 * Stand-in for Agora's camera capture module: the types of a camera capture that the app uses,
 * its state listener and a frame rate range.
 */
public class VideoCapture {

    public interface VideoCaptureStateListener {
        void onFirstCapturedFrame(int width, int height);

        void onCameraCaptureError(int error, String message);

        void onCameraOpen();

        void onCameraClosed();

        /**
         * Picks the frame rate range among the camera's; null leaves the choice to the capture.
         */
        FrameRateRange onSelectCameraFpsRange(List<FrameRateRange> ranges, FrameRateRange selected);
    }

    public static class FrameRateRange {
        public int min;
        public int max;

        public FrameRateRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}
