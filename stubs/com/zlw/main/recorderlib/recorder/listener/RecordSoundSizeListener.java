package com.zlw.main.recorderlib.recorder.listener;

/**
 * Stand-in for ZlwAudioRecorder: the loudness of the recording while it runs, in decibels.
 */
public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
