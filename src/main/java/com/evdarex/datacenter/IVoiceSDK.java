/*
 * Defines an abstract base class for a voice and video room engine: subclasses implement joining
 * and leaving rooms, camera, mic, speaker, recording and audio mixing, and report events back
 * through the protected notify methods. General listeners live in a list guarded by that list's
 * own monitor. Each notify method copies the list and calls every listener in turn while still
 * holding the lock. A single audio-frame listener is guarded separately by a one-permit semaphore,
 * so replacing it cannot overlap a frame delivery. Room joins, leaves and remote-video toggles
 * return RxJava Singles of Boolean that callers must subscribe to.
 */
package com.evdarex.datacenter;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class IVoiceSDK {
    /**
     * Every read and write synchronizes on this list. Being an ArrayList, it keeps duplicates, so
     * a listener added twice is notified twice per event.
     */
    private final List<VoiceSDKListener> mListeners = new ArrayList<>();

    public final void addListener(VoiceSDKListener listener) {
        synchronized (this.mListeners) {
            this.mListeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry; a listener that was never added is ignored.
     */
    public final void removeListener(VoiceSDKListener listener) {
        synchronized (this.mListeners) {
            this.mListeners.remove(listener);
        }
    }

    /**
     * A single permit makes setAudioFrameListener and notifyRecordFrame mutually exclusive, even
     * though notifyRecordFrame may run on another thread.
     */
    private final Semaphore mAudioFrameSemaphore = new Semaphore(1);
    private VoiceSDKAudioFrameListener mAudioFrameListener;

    /**
     * Blocks until any onRecordFrame call in progress returns, so the old listener gets no frames
     * after this returns. If the thread is interrupted while waiting, the assignment is skipped
     * and the previous listener stays in place.
     */
    public final void setAudioFrameListener(VoiceSDKAudioFrameListener listener) {
        boolean acquired = false;
        try {
            mAudioFrameSemaphore.acquire();
            acquired = true;
            mAudioFrameListener = listener;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Release happens only after a successful acquire. Releasing after a failed acquire
            // would raise the permit count to two, and a swap could then overlap a frame.
            if (acquired) {
                mAudioFrameSemaphore.release();
            }
        }
    }

   /**
    * The join, leave and video-toggle methods return Singles, so the work is expected to complete
    * asynchronously and emit a success flag.
    */
   public abstract Single<Boolean> joinLiveVoiceRoom(String roomId, String password);

    public abstract Single<Boolean> joinCallVoiceRoom(String roomId, String password);
    public abstract Single<Boolean> joinCallVideoRoom(String roomId, String password);
    public abstract void setCallVideoRoomView(Activity activity, ViewGroup container, ViewOutlineProvider provider);
    public abstract void setCallVideoRoomView(Activity activity, ViewGroup localView, ViewGroup remoteView, ViewOutlineProvider provider);
    public abstract Single<Boolean> hideRemoteVideo();
    public abstract Single<Boolean> showRemoteVideo();
    public abstract boolean isHideRemoteVideo();
    public abstract Single<Boolean> leaveRoom();

    public abstract void becomeBroadcaster();

    public abstract void becomeAudience();

    public abstract void playEffect(String path, boolean isLoop);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void switchCamera();
    public abstract Single<Boolean> switchCallVideoRoomView();
    public abstract boolean isOtherVideoInFullView();
    public abstract void clearCallVideoRoomView();

    public abstract void openMic();

    public abstract void closeMic();

    public abstract void openSpeaker();

    public abstract void closeSpeaker();

    public abstract void enableSpeaker();
    public abstract void enableEarpiece();

    public abstract boolean isSpeakerOpen();

    public abstract void startAudioRecording(String path);

    public abstract void stopAudioRecording();

    public abstract boolean isAudioRecording();

    protected final void notifyAudioStateUpdated(List<Long> speakingUIds) {
        synchronized (mListeners) {
            // Iterating a snapshot lets a listener call addListener or removeListener from inside
            // its callback. The monitor is re-entrant on the same thread, and the snapshot keeps
            // the loop from failing on a changed list.
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onAudioStateChanged(speakingUIds);
            }
        }
    }

    protected final void notifyAudioMixingStateChanged(@AudioMixingState int state, int reason) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onAudioMixingStateChanged(state, reason);
            }
        }
    }

    protected final void notifyUserJoined(int uid, int elapsed) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onUserJoined(uid, elapsed);
            }
        }
    }

    protected final void notifyRemoteVideoPlaying(int uid, int elapsed) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onRemoteVideoPlaying(uid, elapsed);
            }
        }
    }

    protected final void notifyFaceDetected() {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onFaceDetected();
            }
        }
    }

    /**
     * Returns the listener's answer when one is set. Otherwise it returns true: with no listener,
     * ret stays true, and if the acquire is interrupted the listener is skipped and true is
     * returned as well.
     */
    protected final boolean notifyRecordFrame(byte[] data, int format, int nbChannels, int nbSamples) {
        boolean ret = true;
        boolean acquired = false;
        try {
            mAudioFrameSemaphore.acquire();
            acquired = true;
            // The null check runs under the permit, so the listener cannot be replaced between
            // this check and the call.
            if (mAudioFrameListener != null) {
                ret = mAudioFrameListener.onRecordFrame(data, format, nbChannels, nbSamples);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (acquired) {
                mAudioFrameSemaphore.release();
            }
        }
        return ret;
    }

    protected final void notifyUserOffline(int uid) {
        synchronized (mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onUserOffline(uid);
            }
        }
    }

    protected final void notifyUserKickOffByServer() {
        synchronized(mListeners) {
            List<VoiceSDKListener> listeners = new ArrayList<>(mListeners);
            for (VoiceSDKListener listener : listeners) {
                listener.onUserKickOffByServer();
            }
        }
    }

    public abstract void startAudioMixing(String id, boolean isPlay, int cycleCount);

    public abstract void pauseAudioMixing();

    public abstract void resumeAudioMixing();

    public abstract void stopAudioMixing();

    public abstract void setAudioMixingVolume(int volume);

    /**
     * Source-only marker for int parameters that carry one of the four AUDIO_MIXING_STATE
     * constants below; it is not kept in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioMixingState {
    }
    public static final int AUDIO_MIXING_STATE_ERROR = 0;
    public static final int AUDIO_MIXING_STATE_PLAY = 1;
    public static final int AUDIO_MIXING_STATE_PAUSED = 2;
    public static final int AUDIO_MIXING_STATE_STOPPED = 3;

    public interface VoiceSDKAudioFrameListener {
        boolean onRecordFrame(byte[] data, int format, int nbChannels, int nbSamples);
    }

    public interface VoiceSDKListener {
        int AUDIO_MIXING_REASON_STOPPED_BY_USER = 724;
        /**
         * Every callback has an empty default, so implementers override only the events they
         * handle.
         */
        default void onUserJoined(int uid, int elapsed) {

        }
        default void onRemoteVideoPlaying(int uid, int elapsed) {

        }

        default void onUserOffline(int uid) {

        }

        default void onUserKickOffByServer() {

        }

        default void onAudioStateChanged(List<Long> speakingUIds) {

        }

        default void onAudioMixingStateChanged(@IVoiceSDK.AudioMixingState int state, int reason) {

        }

        default void onFaceDetected() {

        }
    }
}
