/*
 * Plays songs from the user's music list through the voice SDK's audio mixing while the user sits
 * on a seat in a voice room, as one shared instance. Commands such as play, pause, stop, playNext
 * and playLast only ask the SDK to act. The resulting state comes back through mVoiceSDKListener,
 * which updates mPlayState, tells every MusicPlayerListener, and moves on to the next song when
 * one ends or fails. on() must be called for those callbacks and the seat and music-list events to
 * arrive; off() removes them and stops playback. Starting or changing a song first passes
 * checkMixingAuthority, which needs a current room and the user's own seat.
 */
package com.evdarex.datacenter.utils;

import android.util.Log;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐播放器
 */
public class MusicPlayer {
    private static final String TAG = "MusicPlayer";

    /**
     * 停止状态
     */
    public static final int PLAY_STATE_STOP = 0;
    /**
     * 播放状态
     */
    public static final int PLAY_STATE_PLAY = 1;
    /**
     * 暂停状态
     */
    public static final int PLAY_STATE_PAUSE = 2;

    /**
     * Written only through setPlayState, mostly from SDK callbacks, so play() and pause() do not
     * change it directly; it starts at 0, which equals PLAY_STATE_STOP.
     */
    private int mPlayState;
    @IntDef({PLAY_STATE_STOP, PLAY_STATE_PLAY, PLAY_STATE_PAUSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayState {
    }

    /**
     * 单曲循环
     */
    public static final int PLAY_MODE_SINGLE_LOOP = 0;
    /**
     * 列表循环
     */
    public static final int PLAY_MODE_LIST_LOOP = 1;
    /**
     * 随机播放
     */
    public static final int PLAY_MODE_RANDOM = 2;

    /**
     * Decides how playNext and playLast pick a song and what happens when a song ends or fails;
     * setPlayMode stores any int without checking it.
     */
    private int mPlayMode;
    @IntDef({PLAY_MODE_SINGLE_LOOP, PLAY_MODE_LIST_LOOP, PLAY_MODE_RANDOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayMode {
    }

    /**
     * Values passed to MusicPlayerListener.onError; ERROR_CODE_OK and ERROR_CODE_UNKNOWN are not
     * sent anywhere in this class.
     */
    public static final int ERROR_CODE_OK = 0;
    public static final int ERROR_CODE_UNKNOWN = 1;
    public static final int ERROR_CODE_MUSIC_LIST = 2;
    public static final int ERROR_CODE_MUSIC_PLAY = 3;
    public static final int ERROR_CODE_NOT_IN_ROOM = 4;
    public static final int ERROR_CODE_NOT_BROADCASTER = 5;

    @IntDef({ERROR_CODE_OK, ERROR_CODE_UNKNOWN, ERROR_CODE_MUSIC_LIST,
            ERROR_CODE_MUSIC_PLAY, ERROR_CODE_NOT_IN_ROOM, ERROR_CODE_NOT_BROADCASTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
    }

    /**
     * Kept between 0 and 100 by setVolume and applied again on every startAudioMixing, so a new
     * song uses the last volume chosen.
     */
    private int mVolume = 50;

    /**
     * The selected song, kept even while stopped; setPlayingMusic compares it by reference, while
     * playNext and playLast find it in the list by id.
     */
    private ListBean.MusicBean mPlayingMusic;

    /**
     * Every notification loops over a copy of this list, so a listener may add or remove listeners
     * during a callback.
     */
    private final List<MusicPlayerListener> mListeners = new ArrayList<>();

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built object.
     */
    private static volatile MusicPlayer sInstance;

    /**
     * Makes repeated on() or off() calls do nothing, so the same object is never registered twice.
     */
    private boolean isOn = false;

    // 连续播放失败次数
    private int mFailedCount = 0;

    private MusicPlayer() {
        // mPlayState already starts at STOP, so this call returns early and notifies no one.
        setPlayState(PLAY_STATE_STOP);
        mPlayMode = PLAY_MODE_LIST_LOOP;
        // The list may still be null if it was never fetched; the selection is then filled later
        // by onSelfMusicListChanged.
        List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
        if (musicList != null && musicList.size() > 0) {
            setPlayingMusic(musicList.get(0));  // 默认选中歌单中第一首歌曲
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            synchronized (MusicPlayer.class) {
                if (sInstance == null) {
                    sInstance = new MusicPlayer();
                }
            }
        }
        return sInstance;
    }

    public void on() {
        if (isOn) {
            return;
        }
        isOn = true;
        DataCenter.getInstance().getVoiceSDK().addListener(mVoiceSDKListener);
        // The same object subscribes to two event buses, so both must be undone in off().
        SelfRepository.getInstance().getEventBus().register(this);
        VoiceRoomRepository.getInstance().getEventBus().register(this);
    }

    public void off() {
        if (!isOn) {
            return;
        }
        isOn = false;
        DataCenter.getInstance().getVoiceSDK().removeListener(mVoiceSDKListener);
        SelfRepository.getInstance().getEventBus().unregister(this);
        VoiceRoomRepository.getInstance().getEventBus().unregister(this);
        // stop() only asks the SDK to stop; the SDK listener was removed on the previous lines, so
        // its stop callback will not arrive, and the state is forced to STOP here instead.
        stop();
        setPlayState(PLAY_STATE_STOP);
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is called at most once per event.
     */
    public void addListener(MusicPlayerListener listener) {
        if (listener == null) {
            return;
        }
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void removeListener(MusicPlayerListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    /**
     * Returns the current selection at once, which may be null; if the list was never fetched, it
     * also starts a fetch. A failed fetch sends ERROR_CODE_MUSIC_LIST to listeners on the main
     * thread.
     */
    public ListBean.MusicBean getPlayingMusic() {
        // 如果没有请求过歌单，则请求歌单
        if (SelfRepository.getInstance().getMusicList() == null) {
            SelfRepository.getInstance().refreshMusicList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Functions.emptyConsumer(), throwable -> {
                        // 歌单加载失败
                        Log.e(TAG, "refreshMusicList exception", throwable);
                        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                            listener.onError(ERROR_CODE_MUSIC_LIST);
                        }
                    });
        }
        return mPlayingMusic;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public void setPlayMode(@PlayMode int mode) {
        mPlayMode = mode;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    /**
     * Clamps the value to 0..100 before storing it and passing it to the SDK, e.g. 150 becomes 100
     * and -5 becomes 0; requireNonNull throws if the SDK is absent.
     */
    public void setVolume(int volume) {
        volume = Math.min(volume, 100);
        volume = Math.max(0, volume);
        mVolume = volume;
        Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).setAudioMixingVolume(volume);
    }

    public int getVolume() {
        return mVolume;
    }

    /**
     * Starts the selected song from STOP or resumes it from PAUSE; the new state is set only when
     * the SDK reports back.
     */
    public void play() {
        if (checkMixingAuthority()) {
            return;
        }
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                // Nothing selected yet, so the call returns without telling any listener.
                if (mPlayingMusic == null) {
                    return;
                }
                startAudioMixing();
                break;
            case PLAY_STATE_PAUSE:
                Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).resumeAudioMixing();
                break;
            // Already playing, so nothing is sent to the SDK.
            case PLAY_STATE_PLAY:
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    // 播放指定歌曲
    public void play(ListBean.MusicBean music) {
        // A null song returns before the seat check, so no error is reported.
        if (music == null) {
            return;
        }
        if (checkMixingAuthority()) {
            return;
        }
        // The song is restarted from the start even if it is the one already selected or playing.
        setPlayingMusic(music);
        startAudioMixing();
    }

    /**
     * Only a playing song is paused; STOP and PAUSE are left as they are.
     */
    public void pause() {
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                break;
            case PLAY_STATE_PAUSE:
                break;
            case PLAY_STATE_PLAY:
                Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).pauseAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    /**
     * Asks the SDK to stop only from PLAY or PAUSE; mPlayState changes later, in the SDK callback.
     */
    public void stop() {
        switch (mPlayState) {
            case PLAY_STATE_STOP:
                break;
            case PLAY_STATE_PLAY:
            case PLAY_STATE_PAUSE:
                Objects.requireNonNull(DataCenter.getInstance().getVoiceSDK()).stopAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    // 在列表中播放上一首歌曲
    public void playLast() {
        // An empty or missing list returns before the seat check, so no error is sent.
        List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        if (checkMixingAuthority()) {
            return;
        }
        // A manual skip in single-loop mode moves through the list just as list-loop mode does.
        switch (mPlayMode) {
            case PLAY_MODE_SINGLE_LOOP:
            case PLAY_MODE_LIST_LOOP:
                ListBean.MusicBean music;
                if (mPlayingMusic != null) {
                    int playingMusicLoc = -1;
                    for (int i = 0, size = musicList.size(); i < size; ++i) {
                        ListBean.MusicBean musicBean = musicList.get(i);
                        if (musicBean.getId() == mPlayingMusic.getId()) {
                            playingMusicLoc = i;
                            // Steps back one place with wrap-around: in a list of 3 the song at
                            // index 0 goes to index 2, and index 2 goes to index 1.
                            if (playingMusicLoc == 0) {
                                playingMusicLoc = size - 1;
                            } else {
                                playingMusicLoc = playingMusicLoc - 1;
                            }
                            break;
                        }
                    }
                    if (playingMusicLoc != -1) {
                        music = musicList.get(playingMusicLoc);
                    } else {
                        // The selected song is no longer in the list, so playback starts again
                        // from the first song.
                        music = musicList.get(0);
                    }
                } else {
                    music = musicList.get(0);
                }
                setPlayingMusic(music);
                startAudioMixing();
                break;
            case PLAY_MODE_RANDOM:
                // Math.random() is in [0,1), so the index is 0..size-1; with 4 songs, 0.99 × 4 =
                // 3.96 truncates to 3. The same song may be picked again.
                setPlayingMusic(musicList.get((int) (Math.random() * musicList.size())));
                startAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    // 在列表中播放下一首歌曲
    public void playNext() {
        List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        if (checkMixingAuthority()) {
            return;
        }

        switch (mPlayMode) {
            case PLAY_MODE_SINGLE_LOOP:
            case PLAY_MODE_LIST_LOOP:
                ListBean.MusicBean music;
                if (mPlayingMusic != null) {
                    int playingMusicLoc = -1;
                    for (int i = 0, size = musicList.size(); i < size; ++i) {
                        ListBean.MusicBean musicBean = musicList.get(i);
                        if (musicBean.getId() == mPlayingMusic.getId()) {
                            playingMusicLoc = i;
                            // Steps forward with wrap-around: in a list of 3 the song at index 2
                            // goes to index 0.
                            if (playingMusicLoc == size - 1) {
                                playingMusicLoc = 0;
                            } else {
                                playingMusicLoc = playingMusicLoc + 1;
                            }
                            break;
                        }
                    }
                    if (playingMusicLoc != -1) {
                        music = musicList.get(playingMusicLoc);
                    } else {
                        music = musicList.get(0);
                    }
                } else {
                    music = musicList.get(0);
                }
                setPlayingMusic(music);
                startAudioMixing();
                break;
            case PLAY_MODE_RANDOM:
                setPlayingMusic(musicList.get((int) (Math.random() * musicList.size())));
                startAudioMixing();
                break;
            default:
                CommonUtil.debugThrow("Wrong play state: " + mPlayState);
                break;
        }
    }

    /**
     * 混音的条件检查，只有麦上用户可以播放音乐
     *
     * @return true：错误 false：不错误
     */
    private boolean checkMixingAuthority() {
        // Returns true when playback must not start and sends exactly one error code first:
        // NOT_IN_ROOM without a current room, NOT_BROADCASTER with no local user info or no seat
        // held by this user.
        VoiceRoomDetailBean voiceRoomDetail = VoiceRoomRepository.getInstance().getCurrentRoom();
        if (voiceRoomDetail == null) {
            for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                listener.onError(ERROR_CODE_NOT_IN_ROOM);
            }
            return true;
        }
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo == null) {
            for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                listener.onError(ERROR_CODE_NOT_BROADCASTER);
            }
            return true;
        }
        boolean maybeOnBroadcaster = false;
        // The user counts as seated when any seat's user id equals the local user id; empty seats
        // have a null user and are skipped.
        for (VoiceRoomDetailBean.SeatBean seat : voiceRoomDetail.getSeats()) {
            TUser seatUser = seat.getUser();
            if (seatUser != null && seatUser.getUserId() == selfInfo.getUserId()) {
                maybeOnBroadcaster = true;
                break;
            }
        }
        if (!maybeOnBroadcaster) {
            for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                listener.onError(ERROR_CODE_NOT_BROADCASTER);
            }
            return true;
        }
        return false;
    }

    private void startAudioMixing() {
        // The volume is set before starting so the new song plays at mVolume; with nothing
        // selected the URL passed is an empty string.
        IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
        voiceSDK.setAudioMixingVolume(mVolume);
        voiceSDK.startAudioMixing(getPlayingMusicUrl(), false, 1);
    }

    /**
     * Each callback is posted to the UI thread, so mPlayState, mFailedCount and song changes from
     * the SDK run on the same thread as the main-thread event handlers.
     */
    private final IVoiceSDK.VoiceSDKListener mVoiceSDKListener = new IVoiceSDK.VoiceSDKListener() {
        @Override
        public void onAudioMixingStateChanged(int state, int reason) {
            ThreadUtils.runOnUiThread(() -> {
                switch (state) {
                    // A song that starts playing resets the run of failures, so only back-to-back
                    // failures count toward giving up.
                    case 1:
                        // 播放中
                        mFailedCount = 0;
                        setPlayState(PLAY_STATE_PLAY);
                        break;
                    // Only a playing song moves to PAUSE, so a pause report in STOP does not turn
                    // into PAUSE.
                    case 2:
                        // 已暂停
                        if (mPlayState == PLAY_STATE_PLAY) {
                            setPlayState(PLAY_STATE_PAUSE);
                        }
                        break;
                    // A stop with reason 724 only records STOP. Any other stop moves on
                    // automatically only if the player was in PLAY: single-loop restarts the same
                    // song, and the other modes go to the next pick.
                    case 3:
                        // 已停止
                        if (reason == 724) {
                            setPlayState(PLAY_STATE_STOP);
                        } else if (mPlayState == PLAY_STATE_PLAY) {
                            switch (mPlayMode) {
                                case PLAY_MODE_SINGLE_LOOP:
                                    // 重新播放当前歌曲
                                    if (mPlayingMusic != null) {
                                        startAudioMixing();
                                    } else {
                                        setPlayState(PLAY_STATE_STOP);
                                    }
                                    break;
                                case PLAY_MODE_LIST_LOOP:
                                case PLAY_MODE_RANDOM:
                                    // 切歌
                                    setPlayState(PLAY_STATE_STOP);
                                    playNext();
                                    break;
                                default:
                                    CommonUtil.debugThrow("Wrong play mode: " + mPlayMode);
                                    break;
                            }
                        }
                        break;
                    // On failure, single-loop mode stops and reports the error instead of retrying
                    // the same song forever.
                    case 0:
                        // 播放失败
                        switch (mPlayMode) {
                            case PLAY_MODE_SINGLE_LOOP:
                                // 播放错误不重新播放
                                setPlayState(PLAY_STATE_STOP);
                                for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                                    listener.onError(ERROR_CODE_MUSIC_PLAY);
                                }
                                break;
                            case PLAY_MODE_LIST_LOOP:
                            case PLAY_MODE_RANDOM:
                                // 切歌
                                setPlayState(PLAY_STATE_STOP);
                                List<ListBean.MusicBean> musicList = SelfRepository.getInstance().getMusicList();
                                // Each failure in a row moves to the next song until the count
                                // reaches the list size: with 3 songs, failures 1 and 2 call
                                // playNext, and failure 3 resets the counter and sends
                                // ERROR_CODE_MUSIC_PLAY.
                                if (musicList != null && ++mFailedCount < musicList.size()) {
                                    playNext();
                                } else {
                                    mFailedCount = 0;
                                    for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
                                        listener.onError(ERROR_CODE_MUSIC_PLAY);
                                    }
                                }
                                break;
                            default:
                                CommonUtil.debugThrow("Wrong play mode: " + mPlayMode);
                                break;
                        }
                        break;
                    default:
                        CommonUtil.debugThrow("Wrong AudioMixingState: " + state);
                        break;
                }
            });
        }
    };

    /**
     * Repeated reports of the same state are dropped, so listeners hear only real changes.
     */
    private void setPlayState(@PlayState int state) {
        if (mPlayState == state) {
            return;
        }
        mPlayState = state;
        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    /**
     * Compared by reference, so an equal song from a newly loaded list still counts as a change
     * and is announced.
     */
    private void setPlayingMusic(ListBean.MusicBean music) {
        if (mPlayingMusic == music) {
            return;
        }
        mPlayingMusic = music;
        for (MusicPlayerListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayingMusicChanged(music);
        }
    }

    public interface MusicPlayerListener {
        default void onPlayStateChanged(@PlayState int state) {
        }

        default void onPlayingMusicChanged(ListBean.MusicBean music) {
        }

        default void onError(@ErrorCode int errorCode) {
        }
    }

    private String getPlayingMusicUrl() {
        if (mPlayingMusic == null) {
            return "";
        }
        // The song's stored URL is joined to the file server address from the locally cached API
        // config; requireNonNull throws if that config is not cached.
        return CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal())
                .getFileServerUrl(), mPlayingMusic.getUrl());
    }

    /**
     * Null data clears the selection. A non-empty list selects its first song only when nothing is
     * selected yet, so a selection that already exists stays even if the list changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfMusicListChanged(SelfMusicListChangedEvent event) {
        if (event.getData() == null) {
            // 歌单加载失败
            setPlayingMusic(null);
        } else {
            // 当前没有选中歌曲时，使用歌单的第一个歌曲作为指定歌曲
            if (mPlayingMusic == null) {
                if (event.getData().size() > 0) {
                    setPlayingMusic(event.getData().get(0));
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomSeatStandUp(RoomSeatStandUpNotify notify) {
        // 自己下麦，暂停音乐
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        if (selfInfo != null) {
            // The current song is paused only when the user leaving the seat is the local user;
            // without local user info nothing happens.
            if (notify.getData().getUser().getUserId() == selfInfo.getUserId()) {
                pause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRoomRefreshed(VoiceRoomRefreshedEvent event) {
        SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
        // Used only to mark that the local user holds a seat in the refreshed room.
        VoiceRoomDetailBean.SeatBean pendingClearSeat = null;
        for (VoiceRoomDetailBean.SeatBean seat : event.getData().getSeats()) {
            TUser seatUser = seat.getUser();
            if (seatUser == null) {
                continue;
            }
            // With no local user info no seat matches, so the code below pauses in that case too.
            if (selfInfo != null && seatUser.getUserId() == selfInfo.getUserId()) {
                pendingClearSeat = seat;
                break;
            }
        }
        // 自己不在麦上，暂停音乐
        if (pendingClearSeat == null) {
            // pause() acts only while playing, so this is harmless when nothing is playing.
            pause();
        }
    }
}
