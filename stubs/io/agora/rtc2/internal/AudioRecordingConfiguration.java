package io.agora.rtc2.internal;

/**
 * Stand-in for the Agora RTC SDK: where {@link io.agora.rtc2.RtcEngine#startAudioRecording} writes.
 */
public class AudioRecordingConfiguration {
    public String filePath;
}
