package io.agora.capture.framework.modules.processors;

import io.agora.capture.framework.modules.channels.VideoChannel;
import io.agora.capture.video.camera.VideoCaptureFrame;

/**
 * Stand-in for Agora's camera capture module (io.agora.capture, not served): a step that works on
 * each camera frame before it is shown and sent. {@link io.agora.capture.video.camera.CameraVideoManager}
 * sets it up when capture starts and releases it when capture stops.
 */
public interface IPreprocessor {
    VideoCaptureFrame onPreProcessFrame(VideoCaptureFrame frame, VideoChannel.ChannelContext context);

    void initPreprocessor();

    void enablePreProcess(boolean enabled);

    void releasePreprocessor(VideoChannel.ChannelContext context);
}
