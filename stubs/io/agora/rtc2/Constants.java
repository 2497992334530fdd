package io.agora.rtc2;

/**
 * Stand-in for the Agora RTC SDK (io.agora.rtc2, which needs its native libraries): the constants
 * the app passes to and reads from the engine stand-in, {@link RtcEngine}.
 */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;
    public static final int AUDIO_SCENARIO_GAME_STREAMING = 3;

    public static final int AUDIO_MIXING_STATE_PLAYING = 710;
    public static final int AUDIO_MIXING_STATE_PAUSED = 711;
    public static final int AUDIO_MIXING_STATE_STOPPED = 713;
    public static final int AUDIO_MIXING_STATE_FAILED = 714;
    /** Reason of a failed mixing: the file can't be opened. */
    public static final int AUDIO_MIXING_REASON_CAN_NOT_OPEN = 701;

    public static final int REMOTE_VIDEO_STATE_DECODING = 2;

    public enum ExternalVideoSourceType {
        VIDEO_FRAME
    }
}
