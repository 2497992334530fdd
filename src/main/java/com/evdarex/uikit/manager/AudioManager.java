/*
 * A lazily created singleton that plays the system notification or ringtone sound through one
 * shared Ringtone. It plays files, raw resources and assets through MediaPlayer instances kept in
 * a map keyed by audio session id. Each play method sets a data source, calls prepareAsync, starts
 * playback from the prepared callback, and returns the session id that the caller later passes to
 * stopSound. It returns 0 when the source cannot be opened. Non-looping players remove and release
 * themselves on completion, while looping ones stay in the map until stopSound releases them.
 */
package com.evdarex.uikit.manager;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IErrorHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioManager {
    private static AudioManager sInstance;

    public static AudioManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioManager();
        }
        return sInstance;
    }

    /**
     * Players started by the play methods, keyed by session id, kept until their completion
     * listener or stopSound releases them.
     */
    private final Map<Integer, MediaPlayer> playerMap;
    /**
     * Only one system sound plays at a time: each system play call stops the previous Ringtone
     * before replacing it.
     */
    private Ringtone rt;

    private AudioManager() {
        playerMap = new HashMap<>();
    }

    /**
     * 播放系统通知音
     */
    public void playSystemNotificationSound() {
        if (rt != null) {
            rt.stop();
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        rt = RingtoneManager.getRingtone(Utils.getApp(), uri);
        if (!rt.isPlaying()) {
            rt.play();
        }
    }

    /**
     * 播放系统铃声
     */
    public void playSystemRingtoneSound() {
        if (rt != null) {
            rt.stop();
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        rt = RingtoneManager.getRingtone(Utils.getApp(), uri);
        if (!rt.isPlaying()) {
            rt.play();
        }
    }

    /**
     * 异步播放路径音乐
     *
     * @param path      音乐文件路径
     * @param isLooping 是否循环播放
     * @return 播放的音频会话id
     */
    public int playSound(@NonNull String path, final boolean isLooping) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // A bad path or an unreadable file ends here with 0, and nothing is added to the map.
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // prepareAsync returns at once, so playback is started from this callback, which runs when
        // preparation has finished.
        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
        mediaPlayer.setOnCompletionListener(mp -> {
            // Only non-looping players are removed and released here; looping ones are left for
            // stopSound.
            if (!mediaPlayer.isLooping()) {
                playerMap.remove(mediaPlayer.getAudioSessionId());
                mediaPlayer.release();
            }
        });
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(isLooping);

        // The session id exists from construction, so it can be stored and returned before the
        // async preparation finishes.
        playerMap.put(mediaPlayer.getAudioSessionId(), mediaPlayer);
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * 异步播放资源中的音乐资源
     *
     * @param resId     音乐资源id
     * @param isLooping 是否循环播放
     * @return 播放的音频会话id
     */
    public int playResSound(@RawRes final int resId, final boolean isLooping) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        AssetFileDescriptor afd = Utils.getApp().getResources().openRawResourceFd(resId);
        // A null descriptor is reported to the central error handler with the resource id, and 0
        // is returned.
        if (afd == null) {
            CentralHub.getService(IErrorHandler.class).onPlayResSoundMediaPlayerNull(resId);
            return 0;
        }
        try {
            // The start offset and declared length select just this resource's bytes within the
            // file behind the descriptor.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
        mediaPlayer.setOnCompletionListener(mp -> {
            if (!mediaPlayer.isLooping()) {
                playerMap.remove(mediaPlayer.getAudioSessionId());
                mediaPlayer.release();
            }
        });
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(isLooping);

        playerMap.put(mediaPlayer.getAudioSessionId(), mediaPlayer);
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * 异步播放assets中的音乐
     *
     * @param assetPath assets中的音乐路径
     * @param isLooping 是否循环播放
     * @return 播放的音频会话id
     */
    public int playAssetsSound(String assetPath, final boolean isLooping) {
        AssetFileDescriptor afd;
        try {
            // If the asset cannot be opened, 0 is returned before any player is created.
            afd = Utils.getApp().getResources().getAssets().openFd(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // The same offset-and-length selection as the raw resource path, here using the
            // asset's length.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
        mediaPlayer.setOnCompletionListener(mp -> {
            if (!mediaPlayer.isLooping()) {
                playerMap.remove(mediaPlayer.getAudioSessionId());
                mediaPlayer.release();
            }
        });
        mediaPlayer.prepareAsync();
        mediaPlayer.setLooping(isLooping);

        playerMap.put(mediaPlayer.getAudioSessionId(), mediaPlayer);
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * 停止播放音乐
     *
     * @param audioSessionId 音频会话id
     */
    public void stopSound(int audioSessionId) {
        // Removing the player first means that a repeated stopSound, an unknown id or an already
        // completed one-shot player returns without effect.
        MediaPlayer mediaPlayer = playerMap.remove(audioSessionId);
        if (mediaPlayer == null) {
            return;
        }
        // stop is called only while the player is playing, but release is called either way, which
        // ends the player.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }
}
