package com.zlw.main.recorderlib.recorder.mp3;

import android.media.MediaMetadataRetriever;

/**
 * Stand-in for ZlwAudioRecorder: the length of a recording, read by the platform's metadata
 * retriever.
 */
public class Mp3Utils {

    /**
     * @return the duration in milliseconds, 0 when the file can't be read
     */
    public static long getDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }
}
