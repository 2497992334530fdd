package com.zlw.main.recorderlib.recorder;

/**
 * Stand-in for ZlwAudioRecorder (not served): the format and sample rate of recordings.
 */
public class RecordConfig {
    /**
     * The platform recorder has no MP3 encoder, so an MP3 recording is made as AAC in an MPEG-4
     * file (".m4a").
     */
    public enum RecordFormat {
        /**
         * MP3 is the only format this stub offers, while ZlwAudioRecorder's RecordFormat also has
         * WAV and PCM.
         */
        MP3(".m4a");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    private RecordFormat format = RecordFormat.MP3;
    private int sampleRate = 16000;

    public RecordFormat getFormat() {
        return format;
    }

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
}
