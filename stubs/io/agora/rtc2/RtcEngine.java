package io.agora.rtc2;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.base.VideoFrame;
import io.agora.rtc2.internal.AudioRecordingConfiguration;
import io.agora.rtc2.video.VideoCanvas;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the Agora RTC engine (the served full-sdk needs its native libraries, and no RTC
 * service can be had here). One engine at a time, as with the SDK. Joining a channel reports
 * success to the event handler and leaving reports the leave; roles, mute, volumes, speaker, video
 * and mixing calls keep their state, and mixing reports its state changes. No audio or video is
 * sent or received; who is in a channel comes from the presence service ({@link RtcPresenceLink}):
 * the handler is told onUserJoined for each other member there or coming later (then, for a member
 * with video on, onRemoteVideoStateChanged decoding) and onUserOffline for each that leaves, until
 * the engine leaves the channel. Audio recording records the local microphone
 * through {@link MediaRecorder} (AAC) into the given file. Callbacks arrive on the main thread,
 * after the call that causes them has returned.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int MIXING_STATE_NONE = 0;
    private static final int USER_OFFLINE_QUIT = 0;

    private static RtcEngine sInstance;

    /**
     * The SDK calls its event handler on its own worker thread, so handlers there must switch to
     * the main thread themselves; here every callback is posted through the main looper instead.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final IRtcEngineEventHandler mEventHandler;
    private final RtcPresenceLink mPresence;
    /** Counts the joins and leaves, so that a member change told after a leave is dropped. */
    private int mSession;
    private IAudioEffectManager mAudioEffectManager;
    private IAudioFrameObserver mAudioFrameObserver;

    private String mChannel;
    private int mUid;
    private int mChannelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int mClientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean mVideoEnabled;
    private boolean mExternalVideoSource;
    private boolean mLocalAudioMuted;
    private boolean mSpeakerphone = true;
    private int mPlaybackSignalVolume = 100;
    private int mAudioMixingVolume = 100;
    private int mAudioMixingState = MIXING_STATE_NONE;
    private int mVolumeIndicationInterval;
    private final Map<Integer, VideoCanvas> mRemoteCanvases = new HashMap<>();
    private final Map<String, Object> mParameters = new HashMap<>();
    private MediaRecorder mRecorder;

    private RtcEngine(RtcEngineConfig config) {
        mEventHandler = config.mEventHandler;
        mPresence = new RtcPresenceLink(config.mContext);
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null) {
            throw new IllegalArgumentException("RtcEngineConfig needs a context");
        }
        if (TextUtils.isEmpty(config.mAppId)) {
            throw new Exception("Invalid app id");
        }
        if (sInstance != null) {
            sInstance.release();
        }
        sInstance = new RtcEngine(config);
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        if (profile != Constants.CHANNEL_PROFILE_COMMUNICATION && profile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
            return ERR_INVALID_ARGUMENT;
        }
        mChannelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        mClientRole = role;
        return 0;
    }

    /**
     * Ignores both arguments; the SDK applies the profile and scenario to its audio.
     */
    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    /**
     * Takes a JSON object of engine parameters and keeps them; anything else is refused.
     */
    public int setParameters(String parameters) {
        // Keys are only stored in mParameters and never read; the SDK applies each one to the
        // engine.
        try {
            JSONObject json = new JSONObject(parameters);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mParameters.put(key, json.get(key));
            }
            return 0;
        } catch (JSONException | NullPointerException e) {
            return ERR_INVALID_ARGUMENT;
        }
    }

    /**
     * token and optionalInfo are ignored and the join succeeds at once; the SDK hands the token to
     * the service, which can refuse it, and reports success only once connected.
     */
    public int joinChannel(String token, String channelId, String optionalInfo, int uid) {
        if (sInstance != this) {
            return ERR_NOT_INITIALIZED;
        }
        if (TextUtils.isEmpty(channelId)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mChannel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        mChannel = channelId;
        // Uid 0 asks the service to assign one.
        mUid = uid != 0 ? uid : 10001 + new Random().nextInt(Integer.MAX_VALUE - 10001);
        final String channel = mChannel;
        final int joinedUid = mUid;
        post(() -> mEventHandler.onJoinChannelSuccess(channel, joinedUid, 0));
        final int session = ++mSession;
        // Role and profile play no part: an audience member is announced to others like any
        // member, while in the SDK's live broadcasting only hosts are reported through
        // onUserJoined.
        mPresence.join(channel, joinedUid, mVideoEnabled, new RtcPresenceLink.Listener() {
            @Override
            public void onJoined(int uid, boolean video) {
                postInSession(session, () -> {
                    mEventHandler.onUserJoined(uid, 0);
                    if (video) {
                        mEventHandler.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_DECODING, 0, 0);
                    }
                });
            }

            @Override
            public void onLeft(int uid) {
                postInSession(session, () -> mEventHandler.onUserOffline(uid, USER_OFFLINE_QUIT));
            }
        });
        return 0;
    }

    /**
     * Leaves the channel: stops mixing and recording, and reports the leave.
     */
    public int leaveChannel() {
        if (sInstance != this) {
            return ERR_NOT_INITIALIZED;
        }
        if (mAudioMixingState != MIXING_STATE_NONE) {
            stopAudioMixing();
        }
        stopAudioRecording();
        leavePresence();
        mRemoteCanvases.clear();
        post(() -> mEventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public int disableVideo() {
        mVideoEnabled = false;
        return 0;
    }

    public int setExternalVideoSource(boolean enable, boolean useTexture, Constants.ExternalVideoSourceType sourceType) {
        mExternalVideoSource = enable;
        return 0;
    }

    /**
     * Takes a frame of the external video source while it is enabled and the engine is in a
     * channel with video on; there is nobody to send it to.
     */
    public boolean pushExternalVideoFrame(VideoFrame frame) {
        return frame != null && mExternalVideoSource && mVideoEnabled && mChannel != null;
    }

    /**
     * The canvas is only kept, keyed by uid, and nothing is drawn in it; the SDK renders that
     * user's remote video into the canvas view.
     */
    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) {
            return ERR_INVALID_ARGUMENT;
        }
        mRemoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    /**
     * Mute, speakerphone and playback volume are only stored; with no audio path they change
     * nothing, where the SDK applies them to the call.
     */
    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphone = enabled;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return ERR_INVALID_ARGUMENT;
        }
        mPlaybackSignalVolume = volume;
        return 0;
    }

    /**
     * No onAudioVolumeIndication is ever posted; the SDK reports speaker volumes every interval
     * milliseconds once the interval is positive.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        mVolumeIndicationInterval = interval;
        return 0;
    }

    /**
     * Starts mixing a file (a local path or a URL): reports playing, or failed when a local file
     * does not exist. The stand-in plays no sound, so mixing goes on until it is stopped.
     */
    public int startAudioMixing(String filePath, boolean loopback, int cycle) {
        // loopback and cycle are ignored; in the SDK the mixing ends after cycle plays of the file
        // and then reports stopped.
        if (sInstance != this) {
            return ERR_NOT_INITIALIZED;
        }
        if (filePath == null || (!filePath.contains("://") && !new File(filePath).isFile())) {
            mAudioMixingState = MIXING_STATE_NONE;
            postMixingState(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN);
            return 0;
        }
        mAudioMixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        postMixingState(Constants.AUDIO_MIXING_STATE_PLAYING, 0);
        return 0;
    }

    public int stopAudioMixing() {
        if (mAudioMixingState != MIXING_STATE_NONE) {
            mAudioMixingState = MIXING_STATE_NONE;
            postMixingState(Constants.AUDIO_MIXING_STATE_STOPPED, 0);
        }
        return 0;
    }

    public int pauseAudioMixing() {
        if (mAudioMixingState != Constants.AUDIO_MIXING_STATE_PLAYING) {
            return ERR_REFUSED;
        }
        mAudioMixingState = Constants.AUDIO_MIXING_STATE_PAUSED;
        postMixingState(Constants.AUDIO_MIXING_STATE_PAUSED, 0);
        return 0;
    }

    public int resumeAudioMixing() {
        if (mAudioMixingState != Constants.AUDIO_MIXING_STATE_PAUSED) {
            return ERR_REFUSED;
        }
        mAudioMixingState = Constants.AUDIO_MIXING_STATE_PLAYING;
        postMixingState(Constants.AUDIO_MIXING_STATE_PLAYING, 0);
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return ERR_INVALID_ARGUMENT;
        }
        mAudioMixingVolume = volume;
        return 0;
    }

    public IAudioEffectManager getAudioEffectManager() {
        if (mAudioEffectManager == null) {
            mAudioEffectManager = new IAudioEffectManager();
        }
        return mAudioEffectManager;
    }

    /**
     * Records the local microphone into config.filePath (AAC); only inside a channel, one
     * recording at a time.
     */
    public int startAudioRecording(AudioRecordingConfiguration config) {
        if (mChannel == null || mRecorder != null) {
            return ERR_NOT_READY;
        }
        if (config == null || TextUtils.isEmpty(config.filePath)) {
            return ERR_INVALID_ARGUMENT;
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(32000);
            recorder.setAudioChannels(1);
            recorder.setOutputFile(config.filePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            return ERR_REFUSED;
        }
        mRecorder = recorder;
        return 0;
    }

    public int stopAudioRecording() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio came: the file holds nothing usable.
            }
            mRecorder.release();
            mRecorder = null;
        }
        return 0;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        mAudioFrameObserver = observer;
        return 0;
    }

    /**
     * Checks its arguments but keeps none of them; the SDK uses them to shape the frames passed to
     * onRecordAudioFrame.
     */
    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        if (sampleRate <= 0 || (channel != 1 && channel != 2) || samplesPerCall <= 0) {
            return ERR_INVALID_ARGUMENT;
        }
        return 0;
    }

    private void release() {
        stopAudioRecording();
        leavePresence();
        mAudioMixingState = MIXING_STATE_NONE;
        mAudioFrameObserver = null;
        mRemoteCanvases.clear();
    }

    private void leavePresence() {
        if (mChannel != null) {
            mPresence.leave(mChannel, mUid);
            mSession++;
            mChannel = null;
        }
    }

    /** Delivers a member change, unless the engine has left that channel in between. */
    private void postInSession(int session, Runnable callback) {
        post(() -> {
            if (session == mSession) {
                callback.run();
            }
        });
    }

    private void postMixingState(int state, int reason) {
        post(() -> mEventHandler.onAudioMixingStateChanged(state, reason));
    }

    /**
     * Delivers a callback on the main thread, unless the engine has been destroyed in between.
     */
    private void post(Runnable callback) {
        if (mEventHandler == null) {
            return;
        }
        mMainHandler.post(() -> {
            if (sInstance == this) {
                callback.run();
            }
        });
    }
}
