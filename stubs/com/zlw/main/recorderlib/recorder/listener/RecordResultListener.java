package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/**
 * Stand-in for ZlwAudioRecorder: receives the file of a finished recording.
 */
public interface RecordResultListener {
    void onResult(File result);
}
