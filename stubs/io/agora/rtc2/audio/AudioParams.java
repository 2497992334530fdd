package io.agora.rtc2.audio;

/**
 * Stand-in for the Agora RTC SDK: the format of the audio frames an observer asks for (the app's
 * observer asks for none).
 */
public class AudioParams {
}
