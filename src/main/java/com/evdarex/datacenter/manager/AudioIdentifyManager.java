/*
 * Singleton that feeds the voice SDK's recorded audio frames into the audio-identify SDK and turns
 * recognized text into listener callbacks. startIdentify ends any running session, stores the
 * mode, topic and topic id, and starts the identify SDK. It then registers itself as both the
 * identify listener and the frame listener. Frames are written into a ring buffer that the
 * identify SDK drains through onNeedAudioData. Each result is matched against the stored topic on
 * the UI thread. stopIdentify detaches frames, clears the buffer and stops the SDK.
 */
package com.evdarex.datacenter.manager;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IAudioIdentifySDK;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.utils.RingBuffer;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AudioIdentifyManager implements IVoiceSDK.VoiceSDKAudioFrameListener, IAudioIdentifySDK.AudioIdentifyListener {

    public static final int MODE_SHOW = 0;
    public static final int MODE_ANSWER = 1;

    private static volatile AudioIdentifyManager sInstance;

    // 监听
    private AudioIdentifyManagerListener mListener;
    // 是否正在识别
    private boolean mIsIdentify = false;
    // 模式
    private int mMode;
    // 内容
    private String mTopic;
    // 内容id
    private int mTopicId;
    // 缓存
    private final RingBuffer mBuffer = new RingBuffer(10 * 1024 * 1024, 1);

    private AudioIdentifyManager() {

    }

    public static AudioIdentifyManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioIdentifyManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioIdentifyManager();
                }
            }
        }
        return sInstance;
    }

    public void setListener(AudioIdentifyManagerListener listener) {
        this.mListener = listener;
    }

    public Single<Boolean> sdkInitialize() {
        return DataCenter.getInstance().getAudioIdentifySDK().sdkInitialize();
    }

    /**
     * Stops any running session first and returns its nonzero code without starting a new one; if
     * start() fails, mIsIdentify stays false and no listeners are attached.
     */
    public int startIdentify(@Mode int mode, String topic, int topicId) {
        int ret = stopIdentify();
        if (ret != 0) {
            return ret;
        }
        mMode = mode;
        mTopic = topic;
        mTopicId = topicId;

        IAudioIdentifySDK identifySDK = DataCenter.getInstance().getAudioIdentifySDK();
        ret = identifySDK.start();
        if (ret != 0) {
            return ret;
        }
        identifySDK.setListener(this);

        // Frames only begin flowing into mBuffer once the identify SDK is running and listening.
        DataCenter.getInstance().getVoiceSDK().setAudioFrameListener(this);
        mIsIdentify = true;
        return ret;
    }

    /**
     * Returns 0 when nothing is running; mIsIdentify is reset even when stop() reports a nonzero
     * code.
     */
    public int stopIdentify() {
        if (!mIsIdentify) {
            return 0;
        }
        // The frame listener is detached before the buffer is cleared, so no new frame lands in
        // the buffer after it is emptied.
        DataCenter.getInstance().getVoiceSDK().setAudioFrameListener(null);
        mBuffer.clear();
        int ret = DataCenter.getInstance().getAudioIdentifySDK().stop();
        mIsIdentify = false;
        return ret;
    }

    /**
     * The return code of stopIdentify is ignored; only the release result is returned.
     */
    public int sdkRelease() {
        stopIdentify();
        return DataCenter.getInstance().getAudioIdentifySDK().sdkRelease();
    }

    @Override
    public boolean onRecordFrame(byte[] audioFrame, int bytesPerSample, int channels, int samplesPerSec) {
        // Producer side of mBuffer; onNeedAudioData is the consumer.
        mBuffer.write(audioFrame);
        return true;
    }

    @Override
    public void onResult(String text) {
        if (mListener != null) {
            // mListener is checked again inside the posted runnable because it may be set to null
            // before the UI thread runs it; mMode and mTopic are read at that later time.
            ThreadUtils.runOnUiThread(() -> {
                if (mListener != null) {
                    switch (mMode) {
                        case MODE_SHOW:
                            // Scans the result one char at a time and reports only the first char
                            // also found in the topic; e.g. topic "cat", text "hat": 'h' misses,
                            // 'a' matches, so onShowed("a", mTopicId) fires once.
                            for (int i = 0, size = text.length(); i < size; i++) {
                                String item = text.substring(i, i + 1);
                                if (mTopic.contains(item)) {
                                    mListener.onShowed(item, mTopicId);
                                    break;
                                }
                            }
                            break;
                        case MODE_ANSWER:
                            // Whole-topic match: text "a cat here" with topic "cat" fires
                            // onAnswered("cat", mTopicId).
                            if (text.contains(mTopic)) {
                                mListener.onAnswered(mTopic, mTopicId);
                            }
                            break;
                        default:
                            CommonUtil.debugThrow("Wrong mode: " + mMode);
                            break;
                    }

                }
            });
        }
    }

    @Override
    public int onNeedAudioData(byte[] buffer, int bufferSize) {
        // Hands the identify SDK up to bufferSize bytes of buffered audio and returns whatever
        // count RingBuffer.read reports.
        return mBuffer.read(buffer, bufferSize);
    }

    /**
     * Lint-only constraint limiting the mode argument of startIdentify to the two constants.
     */
    @IntDef({
            MODE_SHOW,
            MODE_ANSWER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * The index argument of both callbacks receives the topicId passed to startIdentify.
     */
    public interface AudioIdentifyManagerListener {
        void onShowed(String showedText, int index);

        void onAnswered(String answerText, int index);
    }
}
