package io.agora.capture.video.camera;

/**
 * Stand-in for Agora's camera capture module: the size and texture format of a captured frame.
 */
public class VideoCaptureFormat {
    private final int width;
    private final int height;
    private int texFormat;

    public VideoCaptureFormat(int width, int height, int texFormat) {
        this.width = width;
        this.height = height;
        this.texFormat = texFormat;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTexFormat(int texFormat) {
        this.texFormat = texFormat;
    }
}
