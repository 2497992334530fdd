package io.agora.capture.framework.modules.channels;

/**
 * Stand-in for Agora's camera capture module: the channel that carries camera frames through the
 * preprocessor; the app only sees its context.
 */
public class VideoChannel {

    public static class ChannelContext {
    }
}
