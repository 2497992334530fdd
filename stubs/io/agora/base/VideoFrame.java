package io.agora.base;

/**
 * Stand-in for the Agora RTC SDK (io.agora.base): a video frame, a buffer with its rotation and
 * timestamp, as the app hands it to {@link io.agora.rtc2.RtcEngine#pushExternalVideoFrame}.
 */
public class VideoFrame {
    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    /**
     * Unlike the SDK's reference-counted Buffer, with retain, release and toI420, this one only
     * reports a size.
     */
    public interface Buffer {
        int getWidth();

        int getHeight();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES,
            RGB
        }

        Type getType();

        int getTextureId();
    }

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }
}
