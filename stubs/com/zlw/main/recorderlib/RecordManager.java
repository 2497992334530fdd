package com.zlw.main.recorderlib;

import android.app.Application;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Replacement for ZlwAudioRecorder's recorder (not served), over the platform
 * {@link MediaRecorder}: records the microphone into a new file "record_yyyyMMdd_HHmmss" in the
 * record dir, in the configured format and sample rate, reports the loudness while it runs and,
 * after stop, the file, if it holds a recording. Listeners are called on the main thread.
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final long SOUND_SIZE_INTERVAL_MS = 100;
    private static final RecordManager sInstance = new RecordManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Application mContext;
    private RecordConfig mConfig = new RecordConfig();
    private String mRecordDir;
    private RecordResultListener mResultListener;
    private RecordSoundSizeListener mSoundSizeListener;
    private MediaRecorder mRecorder;
    private File mFile;

    private final Runnable mSoundSizeTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            int amplitude = mRecorder.getMaxAmplitude();
            if (mSoundSizeListener != null) {
                mSoundSizeListener.onSoundSize(amplitude > 0 ? (int) (20 * Math.log10(amplitude)) : 0);
            }
            mMainHandler.postDelayed(this, SOUND_SIZE_INTERVAL_MS);
        }
    };

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        return sInstance;
    }

    /**
     * In this stub showLog is ignored and the application is kept only to find the default record
     * dir; ZlwAudioRecorder uses showLog to turn its own logging on.
     */
    public void init(Application application, boolean showLog) {
        mContext = application;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        mConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return mConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        mConfig = config;
    }

    public void changeRecordDir(String recordDir) {
        mRecordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        mSoundSizeListener = listener;
    }

    /**
     * Starts a recording; does nothing while one runs.
     */
    public void start() {
        if (mRecorder != null) {
            return;
        }
        File dir = mRecordDir != null ? new File(mRecordDir) : new File(mContext.getCacheDir(), "record");
        dir.mkdirs();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, name + mConfig.getFormat().getExtension());
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(mConfig.getSampleRate());
            recorder.setAudioChannels(1);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start failed", e);
            recorder.release();
            file.delete();
            return;
        }
        mRecorder = recorder;
        mFile = file;
        mMainHandler.postDelayed(mSoundSizeTask, SOUND_SIZE_INTERVAL_MS);
    }

    /**
     * Ends the recording and hands its file to the result listener; a recording that got no audio
     * is deleted and not reported.
     */
    public void stop() {
        if (mRecorder == null) {
            return;
        }
        mMainHandler.removeCallbacks(mSoundSizeTask);
        MediaRecorder recorder = mRecorder;
        File file = mFile;
        mRecorder = null;
        mFile = null;
        boolean recorded = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        if (!recorded || !file.isFile() || file.length() == 0) {
            file.delete();
            return;
        }
        mMainHandler.post(() -> {
            if (mResultListener != null) {
                mResultListener.onResult(file);
            }
        });
    }
}
