package io.agora.capture.video.camera;

/**
 * Stand-in for Agora's camera capture module: one camera frame as a GL texture, with its format
 * and rotation.
 */
public class VideoCaptureFrame {
    public VideoCaptureFormat format;
    public int textureId;
    public int rotation;

    public VideoCaptureFrame(VideoCaptureFormat format, int textureId, int rotation) {
        this.format = format;
        this.textureId = textureId;
        this.rotation = rotation;
    }
}
