/*
 * Wraps an Agora RtcEngine as a process-wide singleton that joins live voice, call voice and call
 * video channels and forwards engine events to the IVoiceSDK notify methods. Most public
 * operations run as AsyncTaskManager tasks, and each task runs the runnable it is given once its
 * work ends. The join and leave methods also wrap that task in a Single subscribed on the main
 * thread. Joins go through createEngine, which builds or reuses the engine for a channel profile
 * and sound card setting, then call joinChannel and park the emitter until the event handler
 * reports success. Shared state such as mIsInRoom, isCallVideo and mCallVideoRoomData is written
 * by the join methods and event callbacks, most commands are skipped unless mIsInRoom is true, and
 * init must supply the app id before the first engine is built.
 */
package com.evdarex.sliao.sdk;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.tormeria.beauty.utils.PreprocessorMHUI;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.core.utils.AsyncTaskManager;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.util.MMKVUtil;
import com.dalratro.live.R;

import io.agora.capture.video.camera.CameraVideoManager;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.audio.AudioParams;
import io.agora.rtc2.internal.AudioRecordingConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Besides the voice SDK contract, the class is the engine's audio frame observer, though only the
 * record callback does any work.
 */
public class VoiceSDKAgora extends IVoiceSDK implements IAudioFrameObserver {
    private static final String TAG = VoiceSDKAgora.class.getSimpleName();
    /**
     * Playback signal volume given to every new engine and used by openSpeaker; closeSpeaker uses
     * 0 instead.
     */
    private static final int AGORA_MAX_PLAYBACK_SINGLE_VOLUME = 70;
    /**
     * The four sound card values are persisted in MMKV and read by createEngine to choose which
     * audio processing switches to turn off.
     */
    public static final int SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET = 0;
    public static final int SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET = 1;
    public static final int SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD = 2;
    public static final int SOUND_CARD_TYPE_NONE = 3;
    @Retention(RetentionPolicy.SOURCE) @IntDef(value = {SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET, SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET, SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD, SOUND_CARD_TYPE_NONE})
    public @interface SoundCardType {}
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile VoiceSDKAgora sInstance;
    private RtcEngine mRtcEngine;
    private String mAppId;
    /**
     * Set true only in onJoinChannelSuccess and false only in onLeaveChannel; it gates most
     * commands, so calls made between a join request and its success callback are skipped.
     */
    private boolean mIsInRoom;
    /**
     * Channel profile the current engine was built with; -1 matches no profile, so the first
     * comparison in createEngine never takes the reuse path.
     */
    private int mLastRtcEngineType = -1;
    /**
     * Set just before a video call join and cleared on leave; onUserJoined reads it to decide
     * whether a joining user becomes the call partner.
     */
    private boolean isCallVideo;
    /**
     * Tracks the last successful openSpeaker or closeSpeaker and starts true, in line with the 70
     * volume given to each new engine.
     */
    private boolean isSpeakerOpen = true;
    /**
     * Pending join result, stored only after joinChannel returns 0 and completed by
     * onJoinChannelSuccess.
     */
    private SingleEmitter<Boolean> mJoinRoomEmitter;
    /**
     * Pending leave result, stored after leaveChannel returns 0 and completed by onLeaveChannel.
     */
    private SingleEmitter<Boolean> mLeaveRoomEmitter;
    private final AsyncTaskManager mTaskManager = new AsyncTaskManager();
    /**
     * Last audio mixing volume requested while in a room; it is reapplied every time mixing
     * reaches the playing state.
     */
    private int mVolume = 100;
    /**
     * Effect ids start at 1 so that playEffect can use 0 to mean no id found.
     */
    private int mNextEffectId = 1;
    /**
     * Maps effect id to file path so the same file keeps the same id; entries are only added,
     * never removed, in this class.
     */
    private final Map<Integer, String> mEffectMap = new HashMap<>();
    /**
     * Attached by startPreview only for users whose gender is 0, and removed by stopPreview.
     */
    private final PreprocessorMHUI.FaceListener mFaceListener = preprocessor -> {
        notifyFaceDetected();
    };
    /**
     * Read from the MMKV key app_sound_card_type with none as the default, so the choice survives
     * restarts.
     */
    private int mSoundCardType = MMKVUtil.getMMKV().getInt("app_sound_card_type", SOUND_CARD_TYPE_NONE);
    /**
     * Starts true so the first createEngine always builds an engine; set true again whenever
     * setSoundCardType changes the value, forcing the next createEngine to rebuild.
     */
    private boolean mSoundCardTypeChanged = true;
    /**
     * Path of the recording in progress; null means no recording, and stopAudioRecording and
     * onLeaveChannel both clear it.
     */
    private String mAudioRecordingFilePath;

    /**
     * Holds the views of one video call: the containers given to setCallVideoRoomView, the local
     * TextureView canvas and the remote SurfaceView canvas. Only the outer class writes the
     * fields; everything else reads them through the getters.
     */
    public static class CallVideoRoomData {
        /**
         * Uid of the remote call partner; null until onUserJoined sees a user during a video call,
         * and its presence decides whether the local preview goes to the full or the floating
         * container.
         */
        private Integer uid;
        private Activity activity;
        private ViewGroup floatingView;
        private ViewGroup fullView;
        private ViewOutlineProvider outlineProvider;
        private VideoCanvas localVideoCanvas;
        private VideoCanvas remoteVideoCanvas;

        public Integer getUid() {
            return uid;
        }

        public Activity getActivity() {
            return activity;
        }

        public ViewGroup getFloatingView() {
            return floatingView;
        }

        public ViewGroup getFullView() {
            return fullView;
        }

        public ViewOutlineProvider getOutlineProvider() {
            return outlineProvider;
        }

        public VideoCanvas getLocalVideoCanvas() {
            return localVideoCanvas;
        }

        public VideoCanvas getRemoteVideoCanvas() {
            return remoteVideoCanvas;
        }
    }

    /**
     * Created on demand by setCallVideoRoomView or onUserJoined, and dropped by
     * clearCallVideoRoomView or onLeaveChannel.
     */
    private CallVideoRoomData mCallVideoRoomData;

    public CallVideoRoomData getmCallVideoRoomData() {
        return mCallVideoRoomData;
    }

    /**
     * Exposes the raw engine, which is null before the first createEngine and is replaced whenever
     * createEngine rebuilds.
     */
    public RtcEngine getmRtcEngine(){
        return mRtcEngine;
    }

    /**
     * The unsynchronized first check avoids taking the lock once the instance exists; the second
     * check inside the lock stops two threads from both constructing it.
     */
    public static VoiceSDKAgora getInstance() {
        if (sInstance == null) {
            synchronized (VoiceSDKAgora.class) {
                if (sInstance == null) {
                    sInstance = new VoiceSDKAgora();
                }
            }
        }
        return sInstance;
    }

    private VoiceSDKAgora() {
    }

    /**
     * Must run before any join or view setup because createEngine copies mAppId into the engine
     * config; once a non-null id is stored, any further call throws Error whatever its argument.
     */
    public boolean init(String appId) {
        if (mAppId != null) {
            throw new Error("VoiceSDKAgora already inited");
        }
        mAppId = appId;
        return true;
    }

    /**
     * 设置声卡类型
     * 0.电脑模拟器外接独立声卡，带耳机；
     * 1.电脑模拟器外接独立声卡，无耳机；
     * 2.手机外接独立声卡；
     * 3.无；
     */
    public void setSoundCardType(@SoundCardType int type) {
        // Setting the same value does nothing. A new value is saved to MMKV and flagged, and it
        // only takes effect the next time createEngine runs; the current engine keeps its old
        // settings.
        if (mSoundCardType == type) {
            return;
        }
        mSoundCardType = type;
        MMKVUtil.getMMKV().encode("app_sound_card_type", type);
        mSoundCardTypeChanged = true;
    }

    /**
     * 返回已设置声卡类型
     */
    public int getSoundCardType() {
        return mSoundCardType;
    }

    /**
     * Completes with true only when onJoinChannelSuccess fires; errors come from createEngine,
     * from a missing logged-in user, or from a nonzero joinChannel code.
     */
    @Override
    public Single<Boolean> joinLiveVoiceRoom(String channelName, String token) {
        // The task's runnable runs in doFinally, so the task ends on success and on error alike.
        return Single.<Boolean>create(emitter -> mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                // An existing room is left first, and the join starts only after leaveRoomInternal
                // succeeds. If the leave fails, the error reaches the caller and no join is
                // attempted.
                leaveRoomInternal().flatMap(b -> joinLiveVoiceRoomInternal(channelName, token))
                        .doFinally(runnable::run).subscribe(emitter::onSuccess, emitter::onError);
            } else {
                joinLiveVoiceRoomInternal(channelName, token)
                        .doFinally(runnable::run).subscribe(emitter::onSuccess, emitter::onError);
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same leave-then-join flow as joinLiveVoiceRoom, but it ends in the communication profile
     * join.
     */
    @Override
    public Single<Boolean> joinCallVoiceRoom(String channelName, String token) {
        return Single.<Boolean>create(emitter -> mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                leaveRoomInternal().flatMap(b -> joinCallVoiceRoomInternal(channelName, token))
                        .doFinally(runnable::run).subscribe(emitter::onSuccess, emitter::onError);
            } else {
                joinCallVoiceRoomInternal(channelName, token)
                        .doFinally(runnable::run).subscribe(emitter::onSuccess, emitter::onError);
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same leave-then-join flow, ending in the video call join, which fails early when video call
     * resources are not ready.
     */
    @Override
    public Single<Boolean> joinCallVideoRoom(String channelName, String token) {
        return Single.<Boolean>create(emitter -> mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                leaveRoomInternal().flatMap(b -> joinCallVideoRoomInternal(channelName, token))
                        .doFinally(runnable::run).subscribe(emitter::onSuccess, emitter::onError);
            } else {
                joinCallVideoRoomInternal(channelName, token)
                        .doFinally(runnable::run).subscribe(emitter::onSuccess, emitter::onError);
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resolves true at once when not in a room; otherwise it waits for onLeaveChannel, which also
     * resets room, video call and recording state.
     */
    @Override
    public Single<Boolean> leaveRoom() {
        return Single.<Boolean>create(emitter -> mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                leaveRoomInternal()
                        .doFinally(runnable::run).subscribe(emitter::onSuccess, emitter::onError);
            } else {
                emitter.onSuccess(true);
                runnable.run();
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Changes the client role only while in a room; a failure is logged and not reported to the
     * caller.
     */
    @Override
    public void becomeBroadcaster() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                if (code != 0) {
                    Log.w(TAG, "call becomeBroadcaster failed: " + code);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void becomeAudience() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
                if (code != 0) {
                    Log.w(TAG, "call becomeAudience failed: " + code);
                }
            }
            runnable.run();
        });
    }

    /**
     * Unmutes or mutes the local audio stream only while in a room; engine failures are only
     * logged.
     */
    @Override
    public void openMic() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.muteLocalAudioStream(false);
                if (code != 0) {
                    Log.w(TAG, "call openMic failed: " + code);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void closeMic() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.muteLocalAudioStream(true);
                if (code != 0) {
                    Log.w(TAG, "call closeMic failed: " + code);
                }
            }
            runnable.run();
        });
    }

    /**
     * Open and close move the playback signal volume between 70 and 0 rather than changing the
     * audio route, and isSpeakerOpen changes only when the engine call returns 0.
     */
    @Override
    public void openSpeaker() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.adjustPlaybackSignalVolume(AGORA_MAX_PLAYBACK_SINGLE_VOLUME);
                if (code != 0) {
                    Log.w(TAG, "call openSpeaker failed: " + code);
                } else {
                    isSpeakerOpen = true;
                }
            }
            runnable.run();
        });
    }

    @Override
    public void closeSpeaker() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.adjustPlaybackSignalVolume(0);
                if (code != 0) {
                    Log.w(TAG, "call closeSpeaker failed: " + code);
                } else {
                    isSpeakerOpen = false;
                }
            }
            runnable.run();
        });
    }

    @Override
    public boolean isSpeakerOpen() {
        return isSpeakerOpen;
    }

    /**
     * Switches the audio route to the loudspeaker; enableEarpiece passes false to route it to the
     * earpiece instead.
     */
    @Override
    public void enableSpeaker() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.setEnableSpeakerphone(true);
                if (code != 0) {
                    Log.w(TAG, "call enableSpeaker failed: " + code);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void enableEarpiece() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.setEnableSpeakerphone(false);
                if (code != 0) {
                    Log.w(TAG, "call enableEarpiece failed: " + code);
                }
            }
            runnable.run();
        });
    }

    /**
     * Passes the arguments straight to the engine; the resulting playing, paused, stopped or
     * failed state arrives later through onAudioMixingStateChanged.
     */
    @Override
    public void startAudioMixing(String filePath, boolean loopback, int cycle) {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int replace = mRtcEngine.startAudioMixing(filePath, loopback, cycle);
                if (replace != 0) {
                    Log.w(TAG, "call startAudioMixing failed: " + replace);
                }
            }
            runnable.run();
        });
    }

    /**
     * Stop, pause and resume follow the same pattern: skipped outside a room, and engine error
     * codes are only logged.
     */
    @Override
    public void stopAudioMixing() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.stopAudioMixing();
                if (code != 0) {
                    Log.w(TAG, "call stopAudioMixing failed: " + code);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void pauseAudioMixing() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.pauseAudioMixing();
                if (code != 0) {
                    Log.w(TAG, "call pauseAudioMixing failed: " + code);
                }
            }
            runnable.run();
        });
    }

    @Override
    public void resumeAudioMixing() {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int code = mRtcEngine.resumeAudioMixing();
                if (code != 0) {
                    Log.w(TAG, "call resumeAudioMixing failed: " + code);
                }
            }
            runnable.run();
        });
    }

    /**
     * The volume is stored only while in a room, so a value set outside a room is dropped and
     * mVolume keeps its previous value.
     */
    @Override
    public void setAudioMixingVolume(int volume) {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                mVolume = volume;
                setAudioMixingVolumeInternal(volume);
            }
            runnable.run();
        });
    }

    /**
     * Finds the id for filePath by a linear scan of mEffectMap and assigns a new one on first use.
     * Example: the first path gets id 1, a second path gets id 2, and replaying the first path
     * reuses id 1. publish is passed through and the other playback arguments are fixed.
     */
    @Override
    public void playEffect(String filePath, boolean publish) {
        mTaskManager.addTask(runnable -> {
            if (mIsInRoom) {
                int effectId = 0;
                Iterator<Map.Entry<Integer, String>> iterator = mEffectMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, String> entry = iterator.next();
                    if (entry.getValue().equals(filePath)) {
                        effectId = entry.getKey();
                        break;
                    }
                }
                // 0 can only mean no entry matched, because assigned ids begin at 1.
                if (effectId == 0) {
                    effectId = mNextEffectId++;
                    mEffectMap.put(effectId, filePath);
                }
                int code = mRtcEngine.getAudioEffectManager().playEffect(effectId, filePath, 0, 1, 0, 100, publish, 0);
                if (code != 0) {
                    Log.w(TAG, "call playEffect failed: " + code);
                }
            }
            runnable.run();
        });
    }

    @Override
    public boolean isAudioRecording() {
        return mAudioRecordingFilePath != null;
    }

    /**
     * Runs directly on the caller's thread rather than as a task. The parent directory is created
     * first, and the path is kept only when the engine accepts the request, so a failed start
     * leaves isAudioRecording false.
     */
    @Override
    public void startAudioRecording(String filePath) {
        if (mIsInRoom && !isAudioRecording()) {
            FileUtils.createOrExistsDir(FileUtils.getDirName(filePath));
            AudioRecordingConfiguration config = new AudioRecordingConfiguration();
            config.filePath = filePath;
            int code = mRtcEngine.startAudioRecording(config);
            if (code != 0) {
                Log.w(TAG, "call startAudioRecording failed: " + code);
            } else {
                mAudioRecordingFilePath = filePath;
            }
        }
    }

    /**
     * The path is cleared even when the engine returns an error code, so a later start is not
     * blocked.
     */
    @Override
    public void stopAudioRecording() {
        if (isAudioRecording()) {
            int code = mRtcEngine.stopAudioRecording();
            if (code != 0) {
                Log.w(TAG, "call stopAudioRecording failed: " + code);
            }
            mAudioRecordingFilePath = null;
        }
    }

    /**
     * Switches cameras only while in a room, then calls skipFrame on the beauty preprocessor.
     */
    @Override
    public void switchCamera() {
        mTaskManager.addTask(runnable -> {
            if(mIsInRoom){
                CameraVideoManager.getInstance().switchCamera();
                ((PreprocessorMHUI) CameraVideoManager.getInstance().getPreprocessor()).skipFrame();
            }
            runnable.run();
        });
    }

    /**
     * Hides the remote SurfaceView; it fails with ApiException code 1 and a generic failure string
     * when not in a room or when no remote canvas exists yet.
     */
    @Override
    public Single<Boolean> hideRemoteVideo() {
        return Single.<Boolean>create(emitter -> mTaskManager.addTask(runnable -> {
            if(mIsInRoom && mCallVideoRoomData!=null && mCallVideoRoomData.remoteVideoCanvas!=null){
                mCallVideoRoomData.remoteVideoCanvas.view.setVisibility(View.GONE);
                emitter.onSuccess(true);
            }else{
                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
            }
            runnable.run();
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mirror of hideRemoteVideo that makes the remote view visible again, with the same failure
     * conditions.
     */
    @Override
    public Single<Boolean> showRemoteVideo() {
        return Single.<Boolean>create(emitter -> mTaskManager.addTask(runnable -> {
            if(mIsInRoom && mCallVideoRoomData!=null && mCallVideoRoomData.remoteVideoCanvas!=null){
                mCallVideoRoomData.remoteVideoCanvas.view.setVisibility(View.VISIBLE);
                emitter.onSuccess(true);
            }else{
                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed)));
            }
            runnable.run();
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the remote view's visibility directly; false whenever there is no room or no remote
     * canvas.
     */
    @Override
    public boolean isHideRemoteVideo() {
        return mIsInRoom && mCallVideoRoomData != null && mCallVideoRoomData.remoteVideoCanvas != null && mCallVideoRoomData.remoteVideoCanvas.view.getVisibility() == View.GONE;
    }

    /**
     * Builds the local preview TextureView and, if the partner is already known, the remote view.
     * The engine is created with the communication profile so video can be enabled before joining;
     * when that profile is already built and the sound card type is unchanged, the existing engine
     * is reused.
     */
    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup flView, ViewGroup fullView, ViewOutlineProvider outlineProvider) {
        mTaskManager.addTask(runnable -> {
            if (mCallVideoRoomData == null) {
                mCallVideoRoomData = new CallVideoRoomData();
            }
            createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION).observeOn(AndroidSchedulers.mainThread()).doFinally(runnable::run).subscribe(b -> {
                mRtcEngine.enableVideo();
                mCallVideoRoomData.activity = activity;
                mCallVideoRoomData.floatingView = flView;
                mCallVideoRoomData.fullView = fullView;
                mCallVideoRoomData.outlineProvider = outlineProvider;
                // -1 is MATCH_PARENT, so the preview fills whichever container it is added to.
                TextureView textureView = new TextureView(activity);
                textureView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                textureView.setOutlineProvider(outlineProvider);
                // No partner yet: the preview fills fullView unclipped. Partner known: the preview
                // goes into the floating container clipped to the outline, and the remote view
                // takes fullView.
                if (mCallVideoRoomData.uid == null) {
                    textureView.setClipToOutline(false);
                    if (fullView != null) {
                        fullView.addView(textureView);
                    }
                } else {
                    textureView.setClipToOutline(true);
                    flView.addView(textureView);
                    mCallVideoRoomData.remoteVideoCanvas = setUpRemoteVideo();
                }
                // uid 0 marks the local user. The preview itself is driven by CameraVideoManager,
                // and this canvas is kept so that switchView and clearCallVideoRoomView can find
                // the view.
                VideoCanvas videoCanvas = new VideoCanvas(textureView, VideoCanvas.RENDER_MODE_HIDDEN, 0);
                CameraVideoManager.getInstance().setLocalPreview(textureView);
                mCallVideoRoomData.localVideoCanvas = videoCanvas;
            }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    /**
     * Single-container variant: floatingView is set to null, so switchCallVideoRoomView never
     * swaps views for a call set up this way.
     */
    @Override
    public void setCallVideoRoomView(Activity activity, ViewGroup viewGroup, ViewOutlineProvider outlineProvider) {
        mTaskManager.addTask(runnable -> {
            if (mCallVideoRoomData == null) {
                mCallVideoRoomData = new CallVideoRoomData();
            }
            createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION).observeOn(AndroidSchedulers.mainThread()).doFinally(runnable::run).subscribe(b -> {
                mRtcEngine.enableVideo();
                mCallVideoRoomData.activity = activity;
                mCallVideoRoomData.floatingView = null;
                mCallVideoRoomData.fullView = viewGroup;
                mCallVideoRoomData.outlineProvider = outlineProvider;
                TextureView textureView = new TextureView(activity);
                textureView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                textureView.setOutlineProvider(outlineProvider);
                if (mCallVideoRoomData.uid == null) {
                    textureView.setClipToOutline(false);
                    viewGroup.addView(textureView);
                } else {
                    textureView.setClipToOutline(true);
                    mCallVideoRoomData.remoteVideoCanvas = setUpRemoteVideo();
                }
                VideoCanvas videoCanvas = new VideoCanvas(textureView, VideoCanvas.RENDER_MODE_HIDDEN, 0);
                CameraVideoManager.getInstance().setLocalPreview(textureView);
                mCallVideoRoomData.localVideoCanvas = videoCanvas;
            }, CentralHub.getService(IToast.class)::toastThrowable);
        });
    }

    /**
     * Stops camera capture, detaches both video views from their parents and drops the call data;
     * the engine and the room membership are left as they are.
     */
    @Override
    public void clearCallVideoRoomView() {
        mTaskManager.addTask(runnable -> {
            if (mCallVideoRoomData != null) {
                mCallVideoRoomData.activity = null;
                mCallVideoRoomData.floatingView = null;
                mCallVideoRoomData.fullView = null;
                CameraVideoManager.getInstance().stopCapture();
                if (mCallVideoRoomData.localVideoCanvas != null) {
                    View view = mCallVideoRoomData.localVideoCanvas.view;
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    mCallVideoRoomData.localVideoCanvas = null;
                }
                if (mCallVideoRoomData.remoteVideoCanvas != null) {
                    View view = mCallVideoRoomData.remoteVideoCanvas.view;
                    if (view != null) {
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        mCallVideoRoomData.remoteVideoCanvas.view = null;
                    }
                    mCallVideoRoomData.remoteVideoCanvas = null;
                }
                mCallVideoRoomData = null;
            }
            runnable.run();
        });
    }

    @Override
    public Single<Boolean> switchCallVideoRoomView() {
        return Single.<Boolean>create(emitter -> mTaskManager.addTask(runnable -> {
            // Swaps only when both canvases and the floating view exist. It still reports success
            // when nothing was swapped.
            if (mCallVideoRoomData != null && mCallVideoRoomData.floatingView != null && mCallVideoRoomData.localVideoCanvas != null && mCallVideoRoomData.remoteVideoCanvas != null) {
                switchView(mCallVideoRoomData.localVideoCanvas);
                switchView(mCallVideoRoomData.remoteVideoCanvas);
            }
            emitter.onSuccess(true);
            runnable.run();
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * True when the remote view sits directly in fullView, meaning the partner is currently shown
     * large.
     */
    @Override
    public boolean isOtherVideoInFullView() {
        return mCallVideoRoomData != null && mCallVideoRoomData.remoteVideoCanvas != null && mCallVideoRoomData.remoteVideoCanvas.view.getParent() == mCallVideoRoomData.fullView;
    }

    /**
     * Moves a canvas view to the other container. Going from floating to full turns clipping off,
     * and going from full to floating clips the view to the outline; a view whose parent is
     * neither container is left detached.
     */
    private void switchView(VideoCanvas videoCanvas) {
        View view = videoCanvas.view;
        ViewGroup oldParent = removeFromParent(view);
        if (oldParent == mCallVideoRoomData.floatingView) {
            view.setClipToOutline(false);
            mCallVideoRoomData.fullView.addView(view);
        } else if (oldParent == mCallVideoRoomData.fullView) {
            view.setClipToOutline(true);
            mCallVideoRoomData.floatingView.addView(view);
        }
    }

    /**
     * Returns the former parent, or null when the view was not attached to anything.
     */
    private ViewGroup removeFromParent(View view) {
        ViewParent parent = view.getParent();
        ViewGroup viewGroup = null;
        if (parent != null) {
            viewGroup = ((ViewGroup) parent);
            viewGroup.removeView(view);
        }
        return viewGroup;
    }

    /**
     * Needs an engine, so it does nothing before the first createEngine. The preprocessor is given
     * the engine and render is enabled, then waitFaceReady runs; the face listener is attached for
     * gender 0 and removed otherwise, and camera capture starts last.
     */
    @Override
    public void startPreview() {
        mTaskManager.addTask(runnable -> {
            if (mRtcEngine != null) {
                PreprocessorMHUI preprocessor = (PreprocessorMHUI) CameraVideoManager.getInstance().getPreprocessor();
                preprocessor.setEngine(mRtcEngine);
                preprocessor.setRenderEnable(true);
                preprocessor.waitFaceReady();
                TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (userInfo != null && userInfo.getGender() == 0) {
                    preprocessor.addFaceListener(mFaceListener);
                } else {
                    preprocessor.removeFaceListener(mFaceListener);
                }
                CameraVideoManager.getInstance().startCapture();
            }
            runnable.run();
        });
    }

    /**
     * Reverses startPreview in the opposite order: capture stops before the preprocessor loses its
     * engine, its listener and its render resources.
     */
    @Override
    public void stopPreview() {
        mTaskManager.addTask(runnable -> {
            if (mRtcEngine != null) {
                CameraVideoManager.getInstance().stopCapture();
                PreprocessorMHUI preprocessor = (PreprocessorMHUI) CameraVideoManager.getInstance().getPreprocessor();
                preprocessor.setEngine(null);
                preprocessor.removeFaceListener(mFaceListener);
                preprocessor.releaseFURender();
            }
            runnable.run();
        });
    }

    /**
     * Reuses the current engine when it was built for this profile and the sound card type has not
     * changed. Otherwise any existing engine is destroyed, the native libraries are confirmed, and
     * a new engine is configured on the main thread. Example: a live voice join after a call voice
     * join sees a different profile and rebuilds, while two call joins in a row reuse the engine.
     */
    private Single<Boolean> createEngine(int profile) {
        if (mLastRtcEngineType == profile && !mSoundCardTypeChanged) {
            return Single.just(true);
        }
        if (mRtcEngine != null) {
            RtcEngine.destroy();
        }
        return confirmLibs().observeOn(AndroidSchedulers.mainThread()).map(isRTCEngEnable -> {
            RtcEngineConfig config = new RtcEngineConfig();
            config.mContext = Utils.getApp();
            config.mAppId = mAppId;
            // Callbacks that touch shared state hop to the UI thread first, where the join, leave
            // and view code also reads that state.
            config.mEventHandler = new IRtcEngineEventHandler() {
                @Override
                public void onError(int err) {
                    super.onError(err);
                    Log.e(TAG, "IRtcEngineEventHandler onError: " + err);
                }

                @Override
                public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
                    super.onAudioVolumeIndication(speakers, totalVolume);
                    ThreadUtils.runOnUiThread(() -> {
                        List<Long> speaking = new ArrayList<>();
                        for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : speakers) {
                            if (VoiceSDKAgora.isAdminUid(audioVolumeInfo.uid)) {continue;}
                            if (audioVolumeInfo.volume > 10) {
                                if (audioVolumeInfo.uid == 0) {
                                    TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                    if (user != null) {
                                        speaking.add(user.getUserId());
                                    }
                                } else {
                                    speaking.add((long) audioVolumeInfo.uid);
                                }
                            }
                        }
                        if(speaking.size()>0){
                            notifyAudioStateUpdated(speaking);
                        }
                    });
                }

                @Override
                public void onAudioMixingStateChanged(int state, int errorCode) {
                    super.onAudioMixingStateChanged(state, errorCode);
                    ThreadUtils.runOnUiThread(() -> {
                        switch (state) {
                            case Constants.AUDIO_MIXING_STATE_PLAYING: {
                                // Reapplying the stored volume here means a value set by
                                // setAudioMixingVolume also covers tracks started after it.
                                setAudioMixingVolumeInternal(mVolume);
                                notifyAudioMixingStateChanged(1, 0);
                                break;
                            }
                            case Constants.AUDIO_MIXING_STATE_PAUSED: {
                                notifyAudioMixingStateChanged(2, 0);
                                break;
                            }
                            case Constants.AUDIO_MIXING_STATE_STOPPED: {
                                notifyAudioMixingStateChanged(3, errorCode);
                                break;
                            }
                            case Constants.AUDIO_MIXING_STATE_FAILED: {
                                notifyAudioMixingStateChanged(0, errorCode);
                                break;
                            }
                            default: {
                                Log.e(TAG, "Unknown state: " + state + " | " + errorCode);
                                break;
                            }
                        }
                    });
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    super.onJoinChannelSuccess(channel, uid, elapsed);
                    ThreadUtils.runOnUiThread(() -> {
                        mIsInRoom = true;
                        if (mJoinRoomEmitter != null) {
                            SingleEmitter<Boolean> emitterTmp = mJoinRoomEmitter;
                            mJoinRoomEmitter = null;
                            emitterTmp.onSuccess(true);
                        }
                    });
                }

                @Override
                public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                    super.onLeaveChannel(stats);
                    ThreadUtils.runOnUiThread(() -> {
                        mIsInRoom = false;
                        isCallVideo = false;
                        mCallVideoRoomData = null;
                        mAudioRecordingFilePath = null;
                        if (mLeaveRoomEmitter != null) {
                            SingleEmitter<Boolean> emitterTmp = mLeaveRoomEmitter;
                            mLeaveRoomEmitter = null;
                            emitterTmp.onSuccess(true);
                        }
                    });
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    super.onUserJoined(uid, elapsed);
                    if (VoiceSDKAgora.isAdminUid(uid)) {
                        return;
                    }
                    ThreadUtils.runOnUiThread(() -> {
                        if (mIsInRoom) {
                            if (isCallVideo) {
                                if (mCallVideoRoomData == null || mCallVideoRoomData.uid == null) {
                                    if (mCallVideoRoomData == null) {
                                        mCallVideoRoomData = new CallVideoRoomData();
                                    }
                                    mCallVideoRoomData.uid = uid;
                                    if (mCallVideoRoomData.activity != null) {
                                        switchView(mCallVideoRoomData.localVideoCanvas);
                                        mCallVideoRoomData.remoteVideoCanvas = setUpRemoteVideo();
                                    }
                                }
                            }
                            notifyUserJoined(uid, elapsed);
                        }
                    });
                }

                @Override
                public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                    super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                    if (VoiceSDKAgora.isAdminUid(uid)) {
                        return;
                    }
                    ThreadUtils.runOnUiThread(() -> {
                        //在这里增加补丁，全屏用户切换后，无法很快收到第一帧画面，这里直接用远端用户开始首次播放视频的信号，解决一直显示黑屏后面才显示
                        if(state==Constants.REMOTE_VIDEO_STATE_DECODING){
                            mTaskManager.addTask(runnable -> {
                                if (mIsInRoom) {
                                    notifyRemoteVideoPlaying(uid, elapsed);
                                }
                                runnable.run();
                            });
                        }
                    });
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    if (VoiceSDKAgora.isAdminUid(uid)) {
                        return;
                    }
                    ThreadUtils.runOnUiThread(() -> {
                        if (mIsInRoom) {
                            notifyUserOffline(uid);
                        }
                    });
                }

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    ThreadUtils.runOnUiThread(() -> {
                        //被踢 原因为3 CONNECTION_CHANGED_BANNED_BY_SERVER
                        if(mIsInRoom){
                            if(state==5 && reason==3){
                                Log.i("状态改变","当前状态 "+state+" "+reason);
                                notifyUserKickOffByServer();
                            }
                        }

                    });
                }

            };
            // The engine loads its native libraries from the download path that confirmLibs has
            // just prepared.
            config.mNativeLibPath = CentralHub.getService(IDyResourceHelper.class).getDownloadAgoraLibsPath();
            mRtcEngine = RtcEngine.create(config);
            // Every new engine starts at the same 70 playback volume that openSpeaker uses.
            mRtcEngine.adjustPlaybackSignalVolume(AGORA_MAX_PLAYBACK_SINGLE_VOLUME);

            // Fixed codec and bitrate parameters, applied to every engine whatever its profile.
            mRtcEngine.setParameters("{\"che.audio.specify.codec\":\"HEAAC_2ch\"}");
            mRtcEngine.setParameters("{\"che.audio.codec.bitrate\":64000}");


            // The sound card type decides which processing switches are turned off: aec, ns and
            // agc for the first type, aec and ns for the next two, and none for no card. An
            // unknown value goes to debugThrow.
            switch (mSoundCardType) {
                case SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITH_HEADSET: {
                    mRtcEngine.setParameters("{\"che.audio.enable.aec\":false}");
                    mRtcEngine.setParameters("{\"che.audio.enable.ns\":false}");
                    mRtcEngine.setParameters("{\"che.audio.enable.agc\":false}");
                    break;
                }
               case SOUND_CARD_TYPE_PC_EMULATOR_WITH_EXTERNAL_SOUND_CARD_WITHOUT_HEADSET:
               case SOUND_CARD_TYPE_PHONE_WITH_EXTERNAL_SOUND_CARD: {
                    mRtcEngine.setParameters("{\"che.audio.enable.aec\":false}");
                   mRtcEngine.setParameters("{\"che.audio.enable.ns\":false}");
                    break;
                }
                case SOUND_CARD_TYPE_NONE: {
                    break;
                }
                default: {
                    CommonUtil.debugThrow("Wrong SoundCardType: " + mSoundCardType);
                    break;
                }
            }
            // Cleared only after the parameters are applied, so the next createEngine with the
            // same profile can reuse this engine.
            mSoundCardTypeChanged = false;

            mRtcEngine.setChannelProfile(profile);
            // Volume reports every 500 ms are requested only for the live broadcasting profile,
            // which is what feeds onAudioVolumeIndication.
            if (profile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING) {
                mRtcEngine.enableAudioVolumeIndication(500, 3, true);
            }
            mRtcEngine.setAudioProfile(Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY, Constants.AUDIO_SCENARIO_GAME_STREAMING);

            // Registers this object so that onRecordAudioFrame receives captured frames. The
            // profile is recorded last, once every earlier step has run without throwing.
            mRtcEngine.registerAudioFrameObserver(this);
            mLastRtcEngineType = profile;
            return true;
        });
    }

    /**
     * The engine is built only after this Single succeeds, and any error it emits fails the join
     * or view setup that asked for the engine.
     */
    private Single<Boolean> confirmLibs() {
        return CentralHub.getService(IDyResourceHelper.class).downloadAgoraLibs();
    }

    /**
     * Needs mRtcEngine to exist; a nonzero code is logged, not thrown.
     */
    private void setAudioMixingVolumeInternal(int volume) {
        int code = mRtcEngine.adjustAudioMixingVolume(volume);
        if (code != 0) {
            Log.w(TAG, "call setAudioMixingVolumeInternal failed: " + code);
        }
    }

    /**
     * Creates the remote SurfaceView in fullView, unclipped, binds it to the partner uid and
     * registers it with the engine. activity, outlineProvider, fullView and uid must already be
     * set in mCallVideoRoomData.
     */
    private VideoCanvas setUpRemoteVideo() {
        SurfaceView surfaceView = RtcEngine.CreateRendererView(mCallVideoRoomData.activity);
        surfaceView.setOutlineProvider(mCallVideoRoomData.outlineProvider);
        surfaceView.setClipToOutline(false);
        mCallVideoRoomData.fullView.addView(surfaceView);
        VideoCanvas videoCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, mCallVideoRoomData.uid);
        mRtcEngine.setupRemoteVideo(videoCanvas);
        return videoCanvas;
    }

    /**
     * Builds or reuses a live broadcasting engine, disables video and requests recorded frames at
     * 16000 Hz, one channel, 1024 samples per call. It then joins with the self user id narrowed
     * to int as the local uid. The emitter is parked only after joinChannel returns 0, and the
     * result then comes from onJoinChannelSuccess.
     */
    private Single<Boolean> joinLiveVoiceRoomInternal(String channelName, String token) {
        return createEngine(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(agoraSuccess -> Single.<Boolean>create(emitter -> {
                    mRtcEngine.disableVideo();
                    mRtcEngine.setRecordingAudioFrameParameters(16000, 1, 0, 1024);
                    TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (user == null) {
                        emitter.onError(new Throwable("user not login"));
                        return;
                    }
                    int code = mRtcEngine.joinChannel(channelName, token, null, (int) user.getUserId());
                    if (code != 0) {
                        emitter.onError(new Throwable("call joinChannel failed: " + code));
                        return;
                    }
                    mJoinRoomEmitter = emitter;
                }).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Like the live join, but with the communication profile, no recording frame parameters and
     * its own error text.
     */
    private Single<Boolean> joinCallVoiceRoomInternal(String channelName, String token) {
        return createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(agoraSuccess -> Single.<Boolean>create(emitter -> {
                    mRtcEngine.disableVideo();
                    TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (user == null) {
                        emitter.onError(new Throwable("user not login"));
                        return;
                    }
                    int code = mRtcEngine.joinChannel(channelName, token, null, (int) user.getUserId());
                    if (code != 0) {
                        emitter.onError(new Throwable("call joinMatchRoom failed: " + code));
                        return;
                    }
                    mJoinRoomEmitter = emitter;
                }).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Checks readiness before touching the engine, so a device that is not ready gets an error
     * without any rebuild. isCallVideo is set before joinChannel so that onUserJoined can treat
     * the first other user as the partner; video is enabled with an external frame source.
     */
    private Single<Boolean> joinCallVideoRoomInternal(String channelName, String token) {
        if (!CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady()) {
            return Single.error(new Exception("video call not ready"));
        }
        return createEngine(Constants.CHANNEL_PROFILE_COMMUNICATION)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(agoraSuccess -> Single.<Boolean>create(emitter -> {
                    mRtcEngine.enableVideo();
                    mRtcEngine.setExternalVideoSource(true, true, Constants.ExternalVideoSourceType.VIDEO_FRAME);
                    TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (user == null) {
                        emitter.onError(new Exception("user not login"));
                        return;
                    }
                    isCallVideo = true;
                    int code = mRtcEngine.joinChannel(channelName, token, null, (int) user.getUserId());
                    if (code != 0) {
                        emitter.onError(new Exception("call joinMatchRoom failed: " + code));
                        return;
                    }
                    mJoinRoomEmitter = emitter;
                }).subscribeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Completes through onLeaveChannel; a nonzero leaveChannel code fails at once, and no emitter
     * is parked in that case.
     */
    private Single<Boolean> leaveRoomInternal() {
        return Single.create((SingleEmitter<Boolean> emitter) -> {
            int code = mRtcEngine.leaveChannel();
            if (code != 0) {
                emitter.onError(new Throwable("call leaveChannel failed: " + code));
                return;
            }
            mLeaveRoomEmitter = emitter;
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The audio params getters return null, and the frame callbacks other than onRecordAudioFrame
     * return true without reading their buffers.
     */
    @Override
    public AudioParams getRecordAudioParams() {
        return null;
    }

    @Override
    public AudioParams getPlaybackAudioParams() {
        return null;
    }

    @Override
    public AudioParams getMixedAudioParams() {
        return null;
    }

    @Override
    public AudioParams getEarMonitoringAudioParams() {
        return null;
    }

    @Override
    public boolean onPlaybackAudioFrameBeforeMixing(String s, int uid, int type, int samplesPerCall, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int bufferLength) {
        return true;
    }

    @Override
    public boolean onPlaybackAudioFrame(String s, int type, int samplesPerCall, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int bufferLength) {
        return true;
    }

    /**
     * Copies the remaining bytes of the engine buffer into a new array, which advances the buffer,
     * and returns whatever notifyRecordFrame returns. Example: a buffer with 2048 bytes remaining
     * yields a 2048-byte array, along with the sample size, channel count and rate as given.
     */
    @Override
    public boolean onRecordAudioFrame(String s, int type, int samplesPerCall, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int bufferLength) {
        int lengthAfterOperation = buffer.remaining();
        byte[] frameBuffer = new byte[lengthAfterOperation];
        buffer.get(frameBuffer, 0, lengthAfterOperation);
        return notifyRecordFrame(frameBuffer, bytesPerSample, channels, samplesPerSec);
    }

    @Override
    public boolean onMixedAudioFrame(String s, int type, int samplesPerCall, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int bufferLength) {
        return true;
    }

    @Override
    public boolean onEarMonitoringAudioFrame(int type, int samplesPerCall, int bytesPerSample, int channels, int samplesPerSec, ByteBuffer buffer, long renderTimeMs, int bufferLength) {
        return true;
    }

    @Override
    public int getObservedAudioFramePosition() {
        return 0;
    }

    /**
     * True for uids 1 to 10000 inclusive; these uids are left out of speaking lists and of user
     * join, remote video and offline events. Example: 0 and 10001 give false, while 1 and 10000
     * give true.
     */
    private static boolean isAdminUid(int uid) {
        return uid > 0 && uid <= 10000;
    }
}
