/*
 * Tracks uploads of device music for the current voice room. scanLocalMusic must run first: it
 * requests storage permission, scans on the IO scheduler, wraps each track as idle with progress
 * 0, and replaces mMusicList on the main thread. uploadMusic and uploadAllMusic find tracks by id
 * in that list and move them through idle, uploading, error and success. Every state or progress
 * change goes through setState or setProgress, which update the item and notify each registered
 * listener. Upload callbacks that change state or progress are delivered on the main thread.
 */
package com.evdarex.sliao.util;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MusicUploadManager {
    /**
     * Source-only marker for int values meant to be one of the UPLOAD_STATE_ constants; it adds no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface UploadState {
    }

    public static final int UPLOAD_STATE_IDLE = 0;
    public static final int UPLOAD_STATE_UPLOADING = 1;
    public static final int UPLOAD_STATE_UPLOAD_ERROR = 2;
    public static final int UPLOAD_STATE_UPLOAD_SUCCESS = 3;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MusicUploadManager sInstance;
    /**
     * Replaced wholesale by each scan and empty until the first one, so an upload requested before
     * any scan fails with the not-found error.
     */
    private List<MusicUploadInfo> mMusicList;
    private final List<MusicUploadManagerListener> mListeners;

    private MusicUploadManager() {
        mMusicList = new ArrayList<>();
        mListeners = new LinkedList<>();
    }

    public static MusicUploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new MusicUploadManager();
        }
        return sInstance;
    }

    /**
     * Null is ignored; adding the same listener twice makes it receive each event twice.
     */
    public void addListener(MusicUploadManagerListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * LinkedList.remove drops only the first matching entry, so a listener added twice needs two
     * removals.
     */
    public void removeListener(MusicUploadManagerListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    public Single<List<MusicUploadInfo>> scanLocalMusic() {
        return CentralHub.getService(IPermissionApplyManager.class).requestPermission(
                new PermissionApplyInfo("STORAGE", true)
        )
                .observeOn(Schedulers.io())
                .map((b) -> MusicUtil.scanLocalMusic())
                .map((musicList) -> {
                    List<MusicUploadInfo> resultList = new ArrayList<>();
                    for (MusicUtil.Music music : musicList) {
                        MusicUploadInfo musicUploadInfo = new MusicUploadInfo();
                        musicUploadInfo.setMusic(music);
                        musicUploadInfo.setState(UPLOAD_STATE_IDLE);
                        musicUploadInfo.setProgress(0);
                        resultList.add(musicUploadInfo);
                    }
                    return resultList;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map((musicList) -> mMusicList = musicList);
    }

    public Single<Boolean> uploadMusic(String musicId) {
        MusicUploadInfo targetMusicUploadInfo = null;
        // Takes the first item with this id; ids are the MD5 of the file path, so one path maps to
        // one entry.
        for (MusicUploadInfo musicUploadInfo : mMusicList) {
            if (musicUploadInfo.getMusic().id.equals(musicId)) {
                targetMusicUploadInfo = musicUploadInfo;
                break;
            }
        }
        if (targetMusicUploadInfo == null) {
            return Single.error(new Error(Utils.getApp().getString(R.string.app_util_music_up_load_no)));
        }
        // Idle and error both continue, so failed tracks can be retried; a finished track returns
        // true without uploading again.
        switch (targetMusicUploadInfo.getState()) {
            case UPLOAD_STATE_IDLE:
            case UPLOAD_STATE_UPLOAD_ERROR:
                break;
            case UPLOAD_STATE_UPLOADING:
                return Single.error(new Error(Utils.getApp().getString(R.string.app_util_music_up_loading)));
            case UPLOAD_STATE_UPLOAD_SUCCESS:
                return Single.just(true);
            default:
                throw new Error("Wrong upload state: " + targetMusicUploadInfo.getState());
        }
        // Checked before the state change, so a missing room leaves the track's state untouched.
        if (VoiceRoomRepository.getInstance().getCurrentRoom() == null) {
            return Single.error(new Error(Utils.getApp().getString(R.string.app_util_music_up_no_room)));
        }
        // The track is marked uploading as soon as this method runs, before the returned Single is
        // subscribed.
        setState(musicId, UPLOAD_STATE_UPLOADING);
        MusicUploadInfo finalTargetMusicUploadInfo = targetMusicUploadInfo;
        // Progress is current divided by total, with the 1.0f divisor forcing floating-point
        // division: 512 of 2048 gives 0.25. Each update is posted to the UI thread.
        return SelfRepository.getInstance()
                .musicUpload(
                        new UploadInfoBean(targetMusicUploadInfo.music.path),
                        targetMusicUploadInfo.music.songName,
                        targetMusicUploadInfo.music.singer,
                        targetMusicUploadInfo.music.duration,
                        (uploader, current, total) -> ThreadUtils.runOnUiThread(() -> setProgress(finalTargetMusicUploadInfo.music.id, current / 1.0f / total))
                )
                .map((optional) -> true)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess((b) -> setState(musicId, UPLOAD_STATE_UPLOAD_SUCCESS))
                .doOnError((throwable) -> setState(musicId, UPLOAD_STATE_UPLOAD_ERROR))
                .doOnDispose(() -> ThreadUtils.runOnUiThread(() -> {
                    // On cancel only a still-uploading track returns to idle, so a success or
                    // error already recorded is not overwritten.
                    if (finalTargetMusicUploadInfo.getState() == UPLOAD_STATE_UPLOADING) {
                        setState(musicId, UPLOAD_STATE_IDLE);
                    }
                }));
    }

    /**
     * Builds one upload per idle or failed track and zips them; the result is true once all
     * succeed, and the zip fails on the first upload error.
     */
    public Single<Boolean> uploadAllMusic() {
        List<Single<Boolean>> singleList = new ArrayList<>();
        for (MusicUploadInfo musicUploadInfo : mMusicList) {
            switch (musicUploadInfo.getState()) {
                case UPLOAD_STATE_IDLE:
                case UPLOAD_STATE_UPLOAD_ERROR:
                    break;
                case UPLOAD_STATE_UPLOADING:
                    continue;
                case UPLOAD_STATE_UPLOAD_SUCCESS:
                    continue;
                default:
                    throw new Error("Wrong upload state: " + musicUploadInfo.getState());
            }
            // Calling uploadMusic here marks each track uploading immediately and checks the
            // current room separately for each.
            singleList.add(uploadMusic(musicUploadInfo.getMusic().id));
        }
        // With nothing to upload, true is returned directly, because zipping an empty list would
        // not emit true.
        if (singleList.size() == 0) {
            return Single.just(true);
        }
        return Single.zip(singleList, (objs) -> true);
    }

    /**
     * Updates the first item with this id and notifies every listener; an unknown id changes
     * nothing and sends no event.
     */
    private void setState(String musicId, @UploadState int state) {
        for (MusicUploadInfo musicUploadInfo : mMusicList) {
            if (!musicUploadInfo.getMusic().id.equals(musicId)) {
                continue;
            }
            musicUploadInfo.setState(state);
            for (MusicUploadManagerListener musicUploadManagerListener : mListeners) {
                musicUploadManagerListener.onStateChanged(musicId, state);
            }
            break;
        }
    }

    /**
     * Same lookup as setState; progress is a 0 to 1 fraction, stored on the item and passed to
     * every listener.
     */
    private void setProgress(String musicId, float progress) {
        for (MusicUploadInfo musicUploadInfo : mMusicList) {
            if (!musicUploadInfo.getMusic().id.equals(musicId)) {
                continue;
            }
            musicUploadInfo.setProgress(progress);
            for (MusicUploadManagerListener musicUploadManagerListener : mListeners) {
                musicUploadManagerListener.onProgressChanged(musicId, progress);
            }
            break;
        }
    }

    /**
     * Mutable per-track holder; a new instance has state 0, the idle value, and progress 0.
     */
    public static class MusicUploadInfo {
        private MusicUtil.Music music;
        private int state;
        private float progress;

        public void setMusic(MusicUtil.Music music) {
            this.music = music;
        }

        public MusicUtil.Music getMusic() {
            return music;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public float getProgress() {
            return progress;
        }
    }

    /**
     * Both callbacks come from setState and setProgress, so a listener receives every change made
     * through them.
     */
    public interface MusicUploadManagerListener {
        void onStateChanged(String musicId, @UploadState int state);

        void onProgressChanged(String musicId, float progress);
    }
}
